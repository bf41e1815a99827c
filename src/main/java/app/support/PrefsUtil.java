/*
 * Reads and writes values in AppSingleton.preferences, picking the typed getter or setter from the
 * runtime type of the value or default passed in. Only String, Boolean, Integer, Float and Long
 * are handled.
 */
package app.support;

import android.content.SharedPreferences;

import com.galsano.buildingsforminecraftpe.AppSingleton;

public class PrefsUtil {

    /**
     * The default's type selects the getter, so getPref("count", 0) calls getInt and returns an
     * Integer. A null default or an unsupported type returns null, and a stored value of another
     * type makes SharedPreferences throw ClassCastException.
     */
    public static <T> T getPref(String key, T defaultValue) {

        if (defaultValue instanceof String)
            return (T) AppSingleton.preferences.getString(key, defaultValue.toString());
        else if (defaultValue instanceof Boolean)
            return (T) (Boolean) AppSingleton.preferences.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Integer)
            return (T) (Integer) AppSingleton.preferences.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Float)
            return (T) (Float) AppSingleton.preferences.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            return (T) (Long) AppSingleton.preferences.getLong(key, (Long) defaultValue);
        return null;

    }

    public static <T> void putPref(String key, T value) {
        SharedPreferences.Editor editor = AppSingleton.preferences.edit();
        // A value of any other type, including null, writes nothing, yet the editor is still
        // committed.
        if (value instanceof String)
            editor.putString(key, value.toString());
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        // commit writes synchronously on the calling thread; its success result is ignored.
        editor.commit();

    }
}
