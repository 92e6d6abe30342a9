// Stand-in for the ad SDK's request (no ad service is reachable here): carries nothing.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        NETWORK_ERROR
    }
}
