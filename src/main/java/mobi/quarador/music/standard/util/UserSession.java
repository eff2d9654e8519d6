package mobi.quarador.music.standard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * The account the EMS calls send as "account": the logged-in member's id (SysApplication sets it
 * after a login), or the device account chosen for a restore. It is kept in preferences; before
 * one is set the first Google account of the device is used.
 */
public final class UserSession {
    public static final UserSession instance = new UserSession();
    /** The same session under the names its callers use. */
    public static final UserSession accountProvider = instance;
    public static final UserSession AccountIdProvider = instance;

    private static final String PREFS = "user_session";

    public static UserSession getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return SysApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getAccountId() {
        String account = prefs().getString("account", null);
        if (TextUtils.isEmpty(account)) {
            try {
                Account[] accounts = AccountManager.get(SysApplication.getInstance()).getAccountsByType("com.google");
                if (accounts.length > 0) account = accounts[0].name;
            } catch (SecurityException ignored) {
                // Without the accounts permission there is no device account.
            }
        }
        return account;
    }

    public void setAccountId(String account) {
        prefs().edit().putString("account", account).apply();
    }

    public String getAccount() {
        return getAccountId();
    }

    public String getAccountEmail() {
        return getAccountId();
    }

    public String getMemberCode() {
        return prefs().getString("member_code", "");
    }

    /** The member's code: the memberId of its ticket (none for a guest). */
    public void setMemberCode(String code) {
        prefs().edit().putString("member_code", code).apply();
    }
}
