package app.shared.core.dynamic.wrapper;

/**
 * Hands an object across a binder interface as an app.dynamic.ObjectWrapper: wrap puts it in a
 * local binder, unwrap takes it out again in the same process.
 */
public final class ObjectWrapper<T> extends app.dynamic.ObjectWrapper.Stub {
    private final T wrapped;

    private ObjectWrapper(T wrapped) {
        this.wrapped = wrapped;
    }

    public static <T> app.dynamic.ObjectWrapper wrap(T object) {
        return new ObjectWrapper<>(object);
    }

    /**
     * Null for a null wrapper and for a binder of another process, whose object can't be reached
     * from here.
     */
    public static Object unwrap(app.dynamic.ObjectWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        Object binder = wrapper.asBinder();
        if (binder instanceof ObjectWrapper) {
            return ((ObjectWrapper<?>) binder).wrapped;
        }
        return null;
    }
}
