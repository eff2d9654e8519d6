/*
 * Holds access and refresh tokens in one lazily created shared instance that callers read and
 * write directly.
 */
package com.talmetec;

public final class SessionInfo {
    private static SessionInfo instance = null;
    public String accessToken;
    public String refreshToken;


    private SessionInfo() {
    }

    public static SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }
}
