/*
 * Gates each message by comparing the fixed LOGGING_LEVEL with a threshold per method: e needs 1,
 * w needs 2, i needs 3 and d needs 4, so each higher level also lets through every lower one.
 */
package com.brineria.africa.util;

import android.util.Log;

/**
 * Level-filtered wrapper around Android's Log.
 */
public class Trace {
    public static final int NONE = 0;
    public static final int ERRORS_ONLY = 1;
    public static final int ERRORS_WARNINGS = 2;
    public static final int ERRORS_WARNINGS_INFO = 3;
    public static final int ERRORS_WARNINGS_INFO_DEBUG = 4;

    /**
     * At NONE (0) every check fails and no method writes to Log; 4 would enable all five methods.
     */
    private static final int LOGGING_LEVEL = NONE;

    public static void e(String className, String msg) {
        if (LOGGING_LEVEL >= ERRORS_ONLY)
            Log.e(className, msg);
    }

    public static void e(String className, String msg, Exception error) {
        if (LOGGING_LEVEL >= ERRORS_ONLY)
            Log.e(className, msg, error);
    }

    public static void w(String className, String msg) {
        if (LOGGING_LEVEL >= ERRORS_WARNINGS)
            Log.w(className, msg);
    }

    public static void i(String className, String msg) {
        if (LOGGING_LEVEL >= ERRORS_WARNINGS_INFO)
            Log.i(className, msg);
    }

    public static void d(String className, String msg) {
        if (LOGGING_LEVEL >= ERRORS_WARNINGS_INFO_DEBUG)
            Log.d(className, msg);
    }
}
