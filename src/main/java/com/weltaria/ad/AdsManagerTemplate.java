/*
 * Holds ADSTYPE, an enum with the values BANNER and INSERT.
 */
package com.weltaria.ad;

public class AdsManagerTemplate {

    public enum ADSTYPE {
        BANNER, INSERT
    }
}
