package com.jh.config;

/**
 * One ad platform of an ad slot: its id, rotation priority (lower first), weight among equal
 * priorities, request interval in seconds, limits "req,ret,show,click" and ids "appid,pid".
 */
public class DAUAdPlatDistribConfig {
    public int platId;
    public int priority;
    public double percent;
    public double reqInter;
    public String timesLimit;
    public String adIdVals;
}
