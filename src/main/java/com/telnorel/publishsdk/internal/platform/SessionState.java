package com.telnorel.publishsdk.internal.platform;

/**
 * Login state of one adapter.
 */
public final class SessionState {
    private boolean loggedIn;
    private boolean certificationReported;

    /** Set by CallbackDispatcher on login success. */
    void markLoggedIn() {
        loggedIn = true;
        certificationReported = false;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** True once per login, then false until the next login. */
    public boolean shouldReportCertification() {
        if (!loggedIn || certificationReported) {
            return false;
        }
        certificationReported = true;
        return true;
    }

    public void clear() {
        loggedIn = false;
        certificationReported = false;
    }
}
