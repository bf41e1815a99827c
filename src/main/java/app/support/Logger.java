/*
 * Routes all logging through one debug check. Each log method writes to Logcat only when
 * DebugFlags.isDebug is true for the app context; otherwise it writes nothing and returns 0.
 * logEvent also sends the event name to the analytics instance held by AppSingleton, whatever the
 * debug state.
 */
package app.support;

import android.os.Bundle;
import android.util.Log;

import com.galsano.buildingsforminecraftpe.AppSingleton;

public class Logger {

    public static void logEvent(String event) {
        // The Logcat copy of the event is debug-only, but the analytics call below runs in every
        // build.
        if(DebugFlags.isDebug(AppSingleton.getAppContext()))
            Log.d("NLog", event);
        // With no analytics instance the event is not sent at all, and that is only noted in
        // Logcat in debug builds.
        if(AppSingleton.getAnalytics()!= null) {
            Bundle bundle = new Bundle();
            // Every event carries the same bundle with content_type set to event; the event string
            // itself becomes the analytics event name.
            bundle.putString("content_type", "event");
            AppSingleton.getAnalytics().logEvent(event, bundle);
        }
        else
            if(DebugFlags.isDebug(AppSingleton.getAppContext()))
                Log.e("NLog", "firebase is null on event");
    }

    public static int logDebug(String tag, String message) {
        // Returns 0 when logging is off, otherwise whatever Log.d returns; each method below
        // repeats this shape for its log level.
        if(!DebugFlags.isDebug(AppSingleton.getAppContext()))
            return 0;
        return Log.d(tag, message);
    }
    public static int logError(String tag, String message) {
        if(!DebugFlags.isDebug(AppSingleton.getAppContext()))
            return 0;
        return Log.e(tag, message);
    }
    public static int logErrorWithThrowable(String tag, String message, Throwable throwable) {
        if(!DebugFlags.isDebug(AppSingleton.getAppContext()))
            return 0;
        return Log.e(tag, message, throwable);
    }
    public static int logInfo(String tag, String message) {
        if(!DebugFlags.isDebug(AppSingleton.getAppContext()))
            return 0;
        return Log.i(tag, message);
    }
    public static int logWarning(String tag, String message) {
        if(!DebugFlags.isDebug(AppSingleton.getAppContext()))
            return 0;
        return Log.w(tag, message);
    }
    public static int logWarningWithThrowable(String tag, String message, Throwable throwable) {
        if(!DebugFlags.isDebug(AppSingleton.getAppContext()))
            return 0;
        return Log.w(tag, message, throwable);
    }
}
