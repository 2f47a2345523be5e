package com.jh.manager;

/**
 * Base of the ad managers that AdsClassLoader registers.
 */
public abstract class DAUAdsManagerBase {
}
