package mobi.quarador.music.standard.auth;

import android.text.TextUtils;

import mobi.quarador.music.api.MembershipApi;

/** The bearer token of the member API for an account: the service ticket of its session. */
public final class TokenUtils {
    private TokenUtils() {
    }

    public static String getToken(String account) {
        String ticket = MembershipApi.getInstance().getTicket();
        return TextUtils.isEmpty(account) || ticket == null ? "" : ticket;
    }
}
