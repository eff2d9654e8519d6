// Stand-in for the UserVoice SDK's entry point (UserVoice not served): readies the session for the contact screen.
package com.uservoice.uservoicesdk;

import android.content.Context;

public final class UserVoice {
    private UserVoice() {
    }

    /** Gives the session a config read from the "uv_site" preferences when none was set. */
    public static void init(Context context) {
        Session session = Session.getInstance();
        if (session.getConfig() == null) {
            String site = context.getSharedPreferences("uv_site", Context.MODE_PRIVATE).getString("site", null);
            if (site != null) {
                session.setConfig(new Config(site));
            }
        }
    }
}
