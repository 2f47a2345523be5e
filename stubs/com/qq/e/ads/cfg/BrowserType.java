// Stand-in for the GDT ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default
}
