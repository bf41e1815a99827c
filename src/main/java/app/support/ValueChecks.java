/*
 * Null-safe checks: a list counts as empty when null or of size zero.
 */
package app.support;

import java.util.List;

public class ValueChecks {
    public static boolean isNullOrEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

}
