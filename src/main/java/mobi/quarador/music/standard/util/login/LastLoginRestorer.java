/*
 * Restores the last social login saved in the default SharedPreferences by posting its stored
 * details to the server's /EMS/fbu endpoint through HttpUtil. The pref_lc_type value picks the
 * request: the FACEBOOK ordinal sends Facebook fields, and any other positive value sends Google
 * fields. Before the request, the saved preferences are rewritten with the current converted
 * package name.
 */
package mobi.quarador.music.standard.util.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.api.LoginType;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.http.HttpUtil;

import org.json.JSONObject;

public final class LastLoginRestorer {
  /**
   * Returns null when no login type is saved or anything throws, an empty JSONObject when the
   * request gives no response, and the parsed response otherwise.
   */
  public static JSONObject restoreLastLogin() {
    final Context context = SysApplication.getContext();
    final SharedPreferences sharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(context);
    // The default 0 means no login was saved, so nothing is sent.
    final int type = sharedPreferences.getInt("pref_lc_type", 0);
    JSONObject jsonObject = null;

    if (0 < type) {
      try {
        final String account = UserSession.AccountIdProvider.getAccount();

        if (type == LoginType.FACEBOOK.ordinal()) {
          final String packageName = sharedPreferences.getString("pref_lc_package_name", "");
          final String nickname = sharedPreferences.getString("pref_lc_nickname", "");
          final String id = sharedPreferences.getString("pref_lc_id", "");
          final String email = sharedPreferences.getString("pref_lc_email", "");
          final String facebookRestoreLoginInfo = HttpUtil.getBaseUrl() + "/EMS/fbu";
          // The package name sent and saved comes from MembershipApi, not from the stored
          // preference.
          final String convertPackageName = MembershipApi.getInstance().getConvertPackageName();
          final Map<String, String> facebookRestoreLoginParams = new HashMap<String, String>();
          facebookRestoreLoginParams.put("account", account);
          facebookRestoreLoginParams.put("packagename", convertPackageName);
          facebookRestoreLoginParams.put("nickname", nickname);
          facebookRestoreLoginParams.put("facebookid", id);
          facebookRestoreLoginParams.put("fb_account", email);
          facebookRestoreLoginParams.put("return_role", "true");
          // user login config
          final SharedPreferences.Editor editor =
            PreferenceManager.getDefaultSharedPreferences(context).edit();
          // The preferences are committed before the request, so they stay rewritten even when the
          // request or parsing fails.
          editor.putInt("pref_lc_type", LoginType.FACEBOOK.ordinal());
          editor.putString("pref_lc_package_name", convertPackageName);
          editor.putString("pref_lc_nickname", nickname);
          editor.putString("pref_lc_id", id);
          editor.putString("pref_lc_email", email);
          editor.commit();
          final String response =
            HttpUtil.request(facebookRestoreLoginInfo, facebookRestoreLoginParams);

          // A missing response still yields a non-null result, which callers can tell apart from
          // the null of no saved login or a failure.
          if (null != response) {
            jsonObject = new JSONObject(response);
          } else {
            jsonObject = new JSONObject();
          }
        } else {
          final String packageName = sharedPreferences.getString("pref_lc_package_name", "");
          final String nickname = sharedPreferences.getString("pref_lc_nickname", "");
          final String id = sharedPreferences.getString("pref_lc_id", "");
          final String userIcon = sharedPreferences.getString("pref_lc_user_icon", "");
          // Posts to the same endpoint as the Facebook branch, with googleplusid and usericon in
          // place of facebookid and fb_account, and without return_role.
          final String googleRestoreLoginInfo = HttpUtil.getBaseUrl() + "/EMS/fbu";
          final String convertPackageName = MembershipApi.getInstance().getConvertPackageName();
          final Map<String, String> googleRestoreLoginParams = new HashMap<String, String>();
          googleRestoreLoginParams.put("account", account);
          googleRestoreLoginParams.put("packagename", convertPackageName);
          googleRestoreLoginParams.put("nickname", nickname);
          googleRestoreLoginParams.put("googleplusid", id);
          googleRestoreLoginParams.put("usericon", userIcon);
          // user login config
          final SharedPreferences.Editor editor =
            PreferenceManager.getDefaultSharedPreferences(context).edit();
          // Any positive type other than Facebook is saved back as the GOOGLE ordinal.
          editor.putInt("pref_lc_type", LoginType.GOOGLE.ordinal());
          editor.putString("pref_lc_package_name", convertPackageName);
          editor.putString("pref_lc_nickname", nickname);
          editor.putString("pref_lc_id", id);
          editor.putString("pref_lc_user_icon", userIcon);
          editor.commit();
          final String response = HttpUtil.request(googleRestoreLoginInfo, googleRestoreLoginParams);

          if (null != response) {
            jsonObject = new JSONObject(response);
          } else {
            jsonObject = new JSONObject();
          }
        }
      } catch (final Exception e) {
        Log.e("AccountOperation", "doLastConfigurationLogin - ex: ", e);
      }
    }

    return jsonObject;
  }
}
