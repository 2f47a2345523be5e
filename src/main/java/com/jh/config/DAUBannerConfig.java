package com.jh.config;

public class DAUBannerConfig extends DAUAdzBaseConfig {
    /** Seconds between banner refreshes. */
    public double banRefreshTime;
}
