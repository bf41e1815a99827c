package inject;

/** One type that a Binding needs before it can be built. */
public final class Dependency {
    /**
     * equals is not overridden, so two Dependencies of one type are different objects.
     */
    private final Class<?> type;

    public Dependency(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }
}
