// Stand-in for the crash-report service's client (no such service is reachable here): starting a
// session does nothing.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
