// Stand-in for the platform's query filter: a condition with and/or groups, evaluated on a query row.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.Values;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    /** Contains: the value anywhere in the property's text. */
    public static QFilter like(String property, String value) {
        return new QFilter(property, "like", "%" + value + "%");
    }

    /** Held and printed only: nothing here evaluates SQL. */
    public static QFilter sqlExpress(String property, String cp, String sql) {
        return new QFilter(property, "sqlexpress " + cp, sql);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public Object getValue() {
        return value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Every property this filter and its groups read. */
    public List<String> getProperties() {
        List<String> properties = new ArrayList<>();
        properties.add(property);
        for (Object[] nest : nests) {
            properties.addAll(((QFilter) nest[1]).getProperties());
        }
        return properties;
    }

    /** Evaluates left to right: a.and(b).or(c) is (a and b) or c; each argument is one group. */
    public boolean test(Function<String, Object> row) {
        boolean result = testSelf(row.apply(property));
        for (Object[] nest : nests) {
            boolean other = ((QFilter) nest[1]).test(row);
            result = "and".equals(nest[0]) ? result && other : result || other;
        }
        return result;
    }

    private boolean testSelf(Object actual) {
        switch (cp) {
            case "=":
                return actual != null && Values.equalsValue(actual, value);
            case "!=":
            case "<>":
                return actual == null || !Values.equalsValue(actual, value);
            case "<":
                return actual != null && Values.compare(actual, value) < 0;
            case "<=":
                return actual != null && Values.compare(actual, value) <= 0;
            case ">":
                return actual != null && Values.compare(actual, value) > 0;
            case ">=":
                return actual != null && Values.compare(actual, value) >= 0;
            case "in":
                return actual != null && valueList().stream().anyMatch(v -> Values.equalsValue(actual, v));
            case "not in":
                return actual == null || valueList().stream().noneMatch(v -> Values.equalsValue(actual, v));
            case "like":
                String regex = Arrays.stream(String.valueOf(value).split("%", -1)).map(Pattern::quote)
                        .reduce((a, b) -> a + ".*" + b).orElse("");
                return actual != null && Pattern.compile(regex, Pattern.DOTALL).matcher(Values.toStr(actual)).matches();
            default:
                // Operators outside this switch throw here, sqlExpress filters among them. The
                // platform's ORM does not test rows in memory: it turns each filter into SQL for
                // the database.
                throw new IllegalArgumentException("the stand-in does not evaluate: " + this);
        }
    }

    private Collection<?> valueList() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return Arrays.asList(value);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("(" + property + " " + cp + " " + valueText());
        for (Object[] nest : nests) {
            text.append(' ').append(nest[0]).append(' ').append(nest[1]);
        }
        return text.append(')').toString();
    }

    private String valueText() {
        return value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
    }
}
