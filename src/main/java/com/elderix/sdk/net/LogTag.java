/*
 * Builds a fixed-width prefix "[Class][method][line]" from a stack frame, fitting the simple class
 * name to 15 characters, the method to 10 and the line number to 4.
 */
package com.elderix.sdk.net;

final class LogTag
{
    String tag = null;

    LogTag(StackTraceElement ste)
    {
        String className =  ste.getClassName();
        int periodIndex = className.lastIndexOf(".");
        className = (periodIndex != -1) ? className.substring(periodIndex + 1) : className;
        className = truncate(className, 15);

        String methodName = ste.getMethodName();
        methodName = truncate(methodName, 10);

        String lineNumber = ste.getLineNumber() + "";
        lineNumber = truncate(lineNumber, 4);

        tag = "[" + className + "]" + "[" + methodName + "]" + "[" + lineNumber + "]";
    }

    /**
     * Cuts longer strings and right-aligns shorter ones with leading spaces, e.g. "run" at 10
     * becomes seven spaces then "run".
     */
    private static String truncate(String str, int maxLen)
    {
        return (str.length() > maxLen) ? str.substring(0, maxLen) : String.format("%" + maxLen + "s", str);
    }
}
