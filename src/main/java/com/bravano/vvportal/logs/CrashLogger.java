/*
 * Logs a throwable and its stack trace as an error under the tag CrashLogger.
 */
package com.bravano.vvportal.logs;

import android.util.Log;

public class CrashLogger {
    private static final String TAG = "CrashLogger";

    public static void logError(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
