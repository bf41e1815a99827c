/*
 * Returns the Kotlin runtime version, or null when Kotlin classes are absent.
 */
package app.component;

import kotlin.KotlinVersion;

public final class VersionReader {
	public static String readVersion() {
		try {
			return KotlinVersion.CURRENT.toString();
		} catch (NoClassDefFoundError e) {
			return null;
		}
	}
}
