package com.jh.config;

import java.util.List;

/**
 * An ad slot: its type, id, code, timeouts in seconds and the platforms it rotates over.
 */
public class DAUAdzBaseConfig {
    public int adzType;
    public String adzId;
    public String adzCode;
    public double reqOutTime;
    public double skipOutTime;
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
}
