/*
 * Writes SDK log messages to Android logcat, each prefixed with a tag for the calling frame, and
 * only while SdkConfig.debugMode is set. A static level filters messages unless setLevel has been
 * called with forced true, which also makes later unforced calls leave the level alone. In the two
 * production environments output goes through printToLogcat; outside them debug and warn print
 * nothing, and the error methods call Log.e directly.
 */
package com.elderix.sdk.net;

import android.util.Log;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.SdkSettings;
import com.elderix.sdk.ServerEnvironment;

public final class Logger
{
    /**
     * Android log tag for every Log.e call in this class.
     */
    public static String   tag   = "<tag unset>";
    /**
     * Starts at OFF, whose code 7 is above every threshold checked here, so unforced messages are
     * dropped until setLevel lowers it.
     */
    private static LogLevel level = LogLevel.OFF;
    /**
     * Once true it stays true, because nothing here sets it back; while true the level checks are
     * skipped.
     */
    private static boolean forced = false;

    /**
     * With no args the template is used as is, so a '%' in it is printed literally rather than
     * parsed. Frame index 4 is taken as the origin of the log call, or the last frame when the
     * stack has fewer than five.
     */
    private static final String formatMessage(String template, Object... args)
    {
        String msg = (args == null || args.length == 0) ?
                template :
                String.format(template, args);

        StringBuilder builder = new StringBuilder();

        StackTraceElement[] ste         = Thread.currentThread().getStackTrace();
        StackTraceElement   caller      = ste[(ste.length >= 5) ? 4 : ste.length-1];
        LogTag              sourceInfo  = new LogTag(caller);

        builder.append(sourceInfo.tag).append(msg);

        return builder.toString();
    }

    /**
     * A forced call always applies and sets the forced flag; an unforced call is ignored after any
     * forced one.
     */
    public static void setLevel(LogLevel level, boolean forced)
    {
        if (forced)
        {
            Logger.forced = true;
        }
        else
        {
            if (Logger.forced)
            {
                return;
            }
        }

        Logger.level = level;
    }

    public static void setTag(String t)
    {
        tag = t;
    }

    /**
     * Unless forced, it needs a level code of D (2) or lower. It passes the current level's code,
     * not D, to printToLogcat.
     */
    public static void debug(String template, Object... args)
    {
        if (SdkConfig.debugMode)
        {
            if (!forced && level.code > LogLevel.D.code)
            {
                return;
            }

            String msg = formatMessage(template, args);

            if (SdkSettings.environment == ServerEnvironment.GLOBAL_PRODUCTION || SdkSettings.environment == ServerEnvironment.CN_PRODUCTION)
            {
                printToLogcat(level.code, msg);
            }
        }
    }

    public static void warn(String template, Object... args)
    {
        if (SdkConfig.debugMode)
        {
            if (!forced && level.code > LogLevel.W.code)
            {
                return;
            }

            String msg = formatMessage(template, args);

            if (SdkSettings.environment == ServerEnvironment.GLOBAL_PRODUCTION || SdkSettings.environment == ServerEnvironment.CN_PRODUCTION)
            {
                printToLogcat(level.code, msg);
            }
        }
    }

    /**
     * Outside production Log.e also receives the throwable, so the stack trace is logged.
     */
    public static void logException(Throwable throwable)
    {
        if (SdkConfig.debugMode)
        {
            if (!forced && level.code > LogLevel.E.code)
            {
                return;
            }

            String msg = formatMessage("%s", throwable.toString());

            if (SdkSettings.environment == ServerEnvironment.GLOBAL_PRODUCTION || SdkSettings.environment == ServerEnvironment.CN_PRODUCTION)
            {
                printToLogcat(level.code, msg);
            }
            else
            {
                Log.e(tag, msg, throwable);
            }
        }
    }

    public static void logError(String template, Object... args)
    {
        if (SdkConfig.debugMode)
        {
            if (!forced && level.code > LogLevel.E.code)
            {
                return;
            }

            String msg = formatMessage(template, args);

            if (SdkSettings.environment == ServerEnvironment.GLOBAL_PRODUCTION || SdkSettings.environment == ServerEnvironment.CN_PRODUCTION)
            {
                printToLogcat(level.code, msg);
            }
            else
            {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * In debug mode it formats and prints with no level check, ignoring the tag parameter;
     * otherwise it only checks the VL threshold and formats the message.
     */
    public static void logTagged(String tag, String template, Object... args)
    {
        String msg = null;

        if (SdkConfig.debugMode)
        {
            msg = formatMessage(template, args);

            printToLogcat(level.code, msg);
        }
        else
        {
            if (!forced && level.code > LogLevel.VL.code)
            {
                return;
            }

            msg = ((args.length > 0) ? String.format(template, args) : template);

            new StringBuilder("[Intowow]").append(tag).append("@").append(msg);
        }
    }

    /**
     * Only code 5, that of E, writes a message, through Log.e under the static tag; every other
     * code is dropped.
     */
    private static void printToLogcat(int logLvl, String msg)
    {
        switch (logLvl)
        {
            case 5:
                Log.e(tag, msg);
                break;

            default:
                break;
        }
    }
}
