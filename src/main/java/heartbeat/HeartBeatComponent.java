/*
 * Builds a Firebase set component that adds an empty anonymous HeartBeatLogger implementation to
 * the set registered under HeartBeatLogger.
 */
package heartbeat;

import com.google.firebase.components.Component;

public class HeartBeatComponent {
    public static Component<?> component() {
        return Component.intoSet(new HeartBeatLogger() {}, HeartBeatLogger.class);
    }

}
