// Stand-in internals: the value conversions and comparisons that the platform's ORM applies.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.function.BiFunction;

public final class Values {

    private Values() {
    }

    public static Long toLong(Object v) {
        Object n = toNumber(v);
        return n == null ? null : ((BigDecimal) n).longValue();
    }

    public static Integer toInteger(Object v) {
        Object n = toNumber(v);
        return n == null ? null : ((BigDecimal) n).intValue();
    }

    public static BigDecimal toBigDecimal(Object v) {
        return (BigDecimal) toNumber(v);
    }

    /** A number of any type, a numeric text, a boolean (1/0), a reference (its id) or a date (millis). */
    private static Object toNumber(Object v) {
        v = unwrap(v);
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof Date) {
            return BigDecimal.valueOf(((Date) v).getTime());
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
            return Boolean.parseBoolean(s) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return new BigDecimal(s);
    }

    public static String toStr(Object v) {
        v = unwrap(v);
        if (v == null) {
            return null;
        }
        return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
    }

    public static Boolean toBoolean(Object v) {
        v = unwrap(v);
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        String s = v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public static Date toDate(Object v) {
        v = unwrap(v);
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        Date d = parseDate(v.toString());
        if (d == null) {
            throw new IllegalArgumentException("not a date: " + v);
        }
        return d;
    }

    /** A text yyyy-MM-dd or yyyy-MM-dd HH:mm:ss as a date, else null. */
    public static Date parseDate(String s) {
        String pattern = s.matches("\\d{4}-\\d{2}-\\d{2}") ? "yyyy-MM-dd"
                : s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? "yyyy-MM-dd HH:mm:ss" : null;
        if (pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A reference stands for its id. */
    public static Object unwrap(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    /** Two texts compare as texts; else by value across number types, numeric texts, booleans and dates. */
    public static int compare(Object a, Object b) {
        a = unwrap(a);
        b = unwrap(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (isNumeric(a) && isNumeric(b)) {
            return ((BigDecimal) toNumber(a)).compareTo((BigDecimal) toNumber(b));
        }
        return a.toString().compareTo(b.toString());
    }

    /** The order "field [asc|desc], ..." of items whose field values get reads; nulls sort first. */
    public static <T> Comparator<T> order(String orderBy, BiFunction<T, String, Object> get) {
        Comparator<T> order = (a, b) -> 0;
        for (String item : orderBy.split(",")) {
            String[] parts = item.trim().split("\\s+");
            Comparator<T> one = (a, b) -> compare(get.apply(a, parts[0]), get.apply(b, parts[0]));
            order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? one.reversed() : one);
        }
        return order;
    }

    public static boolean equalsValue(Object a, Object b) {
        return compare(a, b) == 0;
    }

    private static boolean isNumeric(Object v) {
        if (v instanceof Number || v instanceof Boolean || v instanceof Date) {
            return true;
        }
        return v instanceof String && ((String) v).trim().matches("-?\\d+(\\.\\d+)?|true|false");
    }
}
