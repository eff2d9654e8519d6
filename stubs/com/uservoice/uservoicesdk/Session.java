// Stand-in for the UserVoice SDK's Session (UserVoice not served): the current config and the identity kept in preferences.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Session {
    private static Session instance;
    private Config config;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void persistIdentity(Context context, String name, String email) {
        prefs(context).edit().putString("name", name).putString("email", email).apply();
    }

    /** A stable id for this install, made on first use. */
    public String getIdentityId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("uv_identity", Context.MODE_PRIVATE);
    }
}
