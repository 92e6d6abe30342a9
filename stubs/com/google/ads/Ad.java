// Stand-in for the ad SDK's Ad type (no ad service is reachable here): what a listener is told about.
package com.google.ads;

public interface Ad {
}
