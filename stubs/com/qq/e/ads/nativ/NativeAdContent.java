// Stand-in for the GDT ad SDK: the content that both native ad types give, built from the placement id.
package com.qq.e.ads.nativ;

import standin.AdStandIn;

abstract class NativeAdContent {
    final String pid;

    NativeAdContent(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return "Ad " + pid;
    }

    public String getDesc() {
        return "Stand-in ad for " + pid;
    }

    public String getImgUrl() {
        return AdStandIn.imageUrl();
    }

    public String getIconUrl() {
        return AdStandIn.iconUrl();
    }

    public int getAdPatternType() {
        return 1;
    }
}
