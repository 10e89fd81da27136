/*
 * Stand-in for com.gmspace.gminputdetection.GmtTool, an input-detection monitor that is not
 * served here. The panel stops it while it shows and starts it again when it hides; here both
 * do nothing.
 */
package com.gmspace.gminputdetection;

public final class GmtTool {

    private GmtTool() {
    }

    public static void startMonitor() {
    }

    public static void stopMonitor() {
    }
}
