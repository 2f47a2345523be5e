/*
 * Each construction replaces the shared instance; getInstance returns null until one exists.
 */
package com.jh.manager;

public class DAUAdsManagerDBT extends DAUAdsManagerBase {
    private static DAUAdsManagerDBT instance;

    public DAUAdsManagerDBT() {
        instance = this;
    }

    public static DAUAdsManagerDBT getInstance() {
        return instance;
    }
}
