/*
 * Static null checks that throw on null and otherwise return the value, so a call can wrap an
 * expression inline.
 */
package unnamed;

import java.util.Objects;

public final class Preconditions {

    public static <T> void requireSet(T t, Class<T> type) {
        if (t == null) {
            // The message names the expected type by its canonical name followed by "must be set".
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static <T> T requireNonNull(T obj) {
        Objects.requireNonNull(obj);
        return obj;
    }

    public static <T> T requireNonNullWithMessage(T obj, String msg) {
        Objects.requireNonNull(obj, msg);
        return obj;
    }
}
