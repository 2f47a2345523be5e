package com.jh.config;

public class DAUSplashConfig extends DAUAdzBaseConfig {
    /** 1 shows the countdown and skip button. */
    public int skipBtn;
    /** Seconds the splash is shown at most. */
    public double showMaxTime;
}
