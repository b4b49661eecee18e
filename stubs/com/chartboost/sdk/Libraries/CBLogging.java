package com.chartboost.sdk.Libraries;

/**
 * Stand-in for Chartboost's log settings (the ad service is not rebuilt).
 */
public class CBLogging {
    public enum Level {
        ALL
    }
}
