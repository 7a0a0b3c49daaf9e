/*
 * Looks up an enum constant by exact name on a class chosen at runtime.
 */
package app.util;

abstract class EnumUtils {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object enumValueOf(Class cls, String str) {
        return Enum.valueOf(cls, str);
    }
}
