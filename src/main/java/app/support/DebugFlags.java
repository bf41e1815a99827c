package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Random;

public class DebugFlags {

    private static final Random random = new Random();

    /**
     * True for a debuggable build; false when there is no context yet.
     */
    public static boolean isDebug(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The key a logical preference name is stored under.
     */
    public static String prefKey(String name) {
        // The name is used unchanged, so "x" is stored under "x".
        return name;
    }

    /**
     * A random index from min to max, both included.
     */
    public static int pickIndex(int min, int max) {
        // min 2, max 4 gives 2, 3 or 4. max below min throws, because nextInt needs a positive
        // bound.
        return min + random.nextInt(max - min + 1);
    }
}
