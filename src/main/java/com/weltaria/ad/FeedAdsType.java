/*
 * An enum of feed ad types with the single value DATA_VIEW.
 */
package com.weltaria.ad;

public enum FeedAdsType {
    DATA_VIEW
}
