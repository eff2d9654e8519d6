/*
 * Reads and writes a few user profile values in the app's default SharedPreferences, under the
 * keys "gender", "ageStr", "authSrc" and "admin". The setters use commit(), which writes
 * synchronously on the calling thread. Gender and age read back "UNKNOWN" until they are set.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Application level preferences.
 */
public final class UserPrefs
{

	public static void setGender(Context paramContext, String paramString)
	{
		PreferenceManager.getDefaultSharedPreferences(paramContext).edit().putString("gender", paramString).commit();
	}

	public static String getGender(Context paramContext)
	{
		return PreferenceManager.getDefaultSharedPreferences(paramContext).getString("gender", "UNKNOWN");
	}

	public static void setAgeStr(Context paramContext, String paramString)
	{
		PreferenceManager.getDefaultSharedPreferences(paramContext).edit().putString("ageStr", paramString).commit();
	}

	public static String getAgeStr(Context paramContext)
	{
		return PreferenceManager.getDefaultSharedPreferences(paramContext).getString("ageStr", "UNKNOWN");
	}

	public static void setAuthSrc(Context paramContext, String paramString)
	{
		PreferenceManager.getDefaultSharedPreferences(paramContext).edit().putString("authSrc", paramString).commit();
	}

	public static void setAdmin(Context paramContext, boolean paramBoolean)
	{
		PreferenceManager.getDefaultSharedPreferences(paramContext).edit().putBoolean("admin", paramBoolean).commit();
	}

}
