/*
 * Stand-in for com.gmspace.gminputdetection.GmtTool, an input-detection monitor that is not
 * served here. It only keeps whether the monitor is running.
 */
package com.gmspace.gminputdetection;

public final class GmtTool {

    private static boolean monitoring;

    private GmtTool() {
    }

    public static void startMonitor() {
        monitoring = true;
    }

    public static void stopMonitor() {
        monitoring = false;
    }

    public static boolean isMonitoring() {
        return monitoring;
    }
}
