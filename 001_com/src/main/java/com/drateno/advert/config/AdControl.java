package com.drateno.advert.config;

/**
 * One entry of a platform's "controls": the ad code, its ratio and its play cap, as configured.
 */
public class AdControl {
    private final String advertCode;
    private final String ratio;
    private final String maxShowTimes;

    AdControl(String advertCode, String ratio, String maxShowTimes) {
        this.advertCode = advertCode;
        this.ratio = ratio;
        this.maxShowTimes = maxShowTimes;
    }

    public String getAdvertCode() {
        return advertCode;
    }

    public String getRatio() {
        return ratio;
    }

    public String getMaxShowTimes() {
        return maxShowTimes;
    }
}
