/*
 * An empty class with no fields or methods.
 */
package com.weltaria.ad;

public class FeedAdsInfo {
}
