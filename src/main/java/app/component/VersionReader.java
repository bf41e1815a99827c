package app.component;

import runtime.BuildInfo;

public final class VersionReader {
	public static String readVersion() {
		try {
			return BuildInfo.version.toString();
		} catch (NoClassDefFoundError e) {
			return null;
		}
	}
}
