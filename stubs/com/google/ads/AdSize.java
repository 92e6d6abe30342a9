// Stand-in for the ad SDK's banner sizes (no ad service is reachable here).
package com.google.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
