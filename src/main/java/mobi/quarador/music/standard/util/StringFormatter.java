package mobi.quarador.music.standard.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quarador.music.config.AppConfig;

public class StringFormatter {

    protected final static String TAG = StringFormatter.class.getSimpleName();

    public static String unescapeUnicode(String paramString)
    {
        String str;
        // Null or empty input returns "" rather than null; input of only whitespace also ends up
        // as "" after the trim.
        if (TextUtils.isEmpty(paramString)) {
            str = "";

        } else {
            StringBuffer localStringBuffer = new StringBuffer();
            Pattern localPattern = Pattern.compile("\\\\u([0-9A-Fa-f]{4})");
            // The result is trimmed even when the text contains no escape.
            CharSequence localCharSequence = paramString.trim();
            Matcher localMatcher = localPattern.matcher(localCharSequence);

            while (localMatcher.find()) {
                try {
                    String group = localMatcher.group(1);
                    int codePoint = Integer.parseInt(group, 16);
                    // The empty replacement copies the text before the match and drops the escape
                    // itself; the decoded character is then appended in its place.
                    localMatcher.appendReplacement(localStringBuffer, "");
                    localStringBuffer.appendCodePoint(codePoint);
                } catch (NumberFormatException localNumberFormatException) {
                    StringBuilder sb = new StringBuilder("NumberFormatException = ").append(localNumberFormatException);
                }
            }

            // Copies the text after the last escape, or the whole trimmed text when there is no
            // escape.
            localMatcher.appendTail(localStringBuffer);
            str = localStringBuffer.toString();
        }
        return str;
    }

    public static String formatTimeAgo(long paramLong1, long paramLong2)
    {
        String str;
        // A zero second time yields an empty label.
        if (paramLong2 == 0) {
            str = "";

        } else {
            long l1 = paramLong1 - paramLong2;
            long l2 = 0;
            long l3;
            // A negative gap is clamped to zero and shows as "0s".
            if (l1 < l2) {
                l3 = 0L;
            } else {
                l3 = paramLong1 - paramLong2;
            }

            // Shows only the largest nonzero unit, truncated: 10 days gives "1w", 90 minutes
            // (5,400,000 ms) gives "1h", and 45,000 ms gives "45s".
            long l4 = TimeUnit.MILLISECONDS.toDays(l3) / 7L;
            if (l4 > l2) {
                str = l4 + "w";


            } else {
                // Weeks are zero at this point, so days % 7 is the whole day count; the same holds
                // for each modulo below.
                l4 = TimeUnit.MILLISECONDS.toDays(l3) % 7;
                if (l4 > l2) {
                    str = l4 + "d";
                } else {
                    l4 = TimeUnit.MILLISECONDS.toHours(l3) % 24L;
                    if (l4 > l2) {
                        str = l4 + "h";
                    } else {
                        l4 = TimeUnit.MILLISECONDS.toMinutes(l3) % 60L;
                        if (l4 > l2) {
                            str = l4 + "m";
                        } else {
                            l4 = TimeUnit.MILLISECONDS.toSeconds(l3) % 60L;
                            str = l4 + "s";
                        }
                    }
                }
            }
        }
        return str;
    }

    public static String formatCount(int paramInt)
    {
        String str;
        // Numbers below 1000, including negatives, are shown as they are.
        if (paramInt < 1000) {
            str = String.valueOf(paramInt);
        } else if (paramInt < 10000) {
            // Keeps one truncated decimal: 1250 gives "1.2K", 1050 gives "1K", and 3000 gives
            // "3K".
            int i = paramInt / 1000;
            int j = paramInt % 1000 / 100;
            if (j > 0) {
                StringBuilder localStringBuilder1 = new StringBuilder().append(i).append(".").append(j).append("K");
                str = String.valueOf(localStringBuilder1);
            } else {
                StringBuilder localStringBuilder2 = new StringBuilder().append(i).append("K");
                str = String.valueOf(localStringBuilder2);
            }
        } else if (paramInt < 1000000) {
            // From 10,000 on, only whole thousands are shown, truncated: 15,900 gives "15K" and
            // 999,999 gives "999K".
            StringBuilder localStringBuilder3 = new StringBuilder().append(paramInt / 1000).append("K");
            str = String.valueOf(localStringBuilder3);
        } else if (paramInt < 10000000) {
            // Millions follow the same rule: 2,500,000 gives "2.5M". From 10,000,000 on,
            // 12,345,678 gives "12M".
            int k = paramInt / 1000000;
            int m = paramInt % 1000000 / 100000;
            if (m > 0) {
                StringBuilder localStringBuilder4 = new StringBuilder().append(k).append(".").append(m).append("M");
                str = String.valueOf(localStringBuilder4);
            } else {
                StringBuilder localStringBuilder5 = new StringBuilder().append(k).append("M");
                str = String.valueOf(localStringBuilder5);
            }
        } else {
            StringBuilder localStringBuilder6 = new StringBuilder().append(paramInt / 1000000).append("M");
            str = String.valueOf(localStringBuilder6);
        }
        return str;
    }

    public static boolean isSuperFanUrl(String paramString) {
        boolean fanIcon = false;
        // When the superFan feature is off in AppConfig, every URL gives false without being
        // parsed.
        if (!AppConfig.features.superFan.enabled) {
            return fanIcon;
        }
        try {
            Uri uri = Uri.parse(paramString);
            String superfan = uri.getQueryParameter("superfan");
            boolean isEmpty = TextUtils.isEmpty(superfan);
            if (isEmpty) {
                return fanIcon;
            }
            // Only a superfan query parameter equal to "true", in any letter case, counts; "1",
            // "yes" or a missing parameter give false.
            boolean isTrue = superfan.equalsIgnoreCase("true");
            if (!isTrue) {
                return fanIcon;
            }
            fanIcon = true;
        } catch (Exception e) {
            // Any exception from parsing the string or reading its query is logged with the URL
            // and leaves the result false.
            String url = "checkSuperFanByIcon url: " + paramString;
            Log.e(TAG, url);
            String fuckException = "checkSuperFanByIcon Exception: " + e;
            Log.e(TAG, fuckException);
        }
        return fanIcon;
    }

}
