/*
 * Null-preserving conversions of JDBC column values to String, Integer and Boolean.
 */
package site.sorghum.ddl.extra;

/**
 * Reads the values JDBC returns; null stays null.
 */
public class Convert {
    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }

    public static Integer toInt(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Any other value is parsed after trimming, so " 64 " gives 64. Non-numeric text throws
        // NumberFormatException.
        return Integer.valueOf(value.toString().trim());
    }

    /**
     * A Boolean as it is, a number as non-zero, text such as YES/NO, true/false or 1/0.
     */
    public static Boolean toBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = value.toString().trim();
        // Any other text is false, for example NO, no or 0.
        return "yes".equalsIgnoreCase(text) || "true".equalsIgnoreCase(text) || "1".equals(text);
    }
}
