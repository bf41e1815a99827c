package app.component;

import com.google.auto.value.AutoValue;

/** A library name and its version, as one entry of a component set. */
@AutoValue
public abstract class NameVersion {
    /**
     * AutoValue gives value equality and rejects a null name or version.
     */
    public static NameVersion of(String name, String version) {
        return new AutoValue_NameVersion(name, version);
    }

    public abstract String getName();

    public abstract String getVersion();
}
