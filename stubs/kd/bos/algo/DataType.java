// Stand-in for the platform's data set field types: a field's type converts the values read through it.
package kd.bos.algo;

import java.util.Date;
import java.util.function.Function;

import kd.bos.dataentity.entity.Values;

public enum DataType {
    LongType(Values::toLong),
    IntegerType(Values::toInteger),
    BigDecimalType(Values::toBigDecimal),
    BooleanType(Values::toBoolean),
    DateType(Values::toDate),
    StringType(Values::toStr),
    AnyType(v -> v);

    private final Function<Object, Object> convert;

    DataType(Function<Object, Object> convert) {
        this.convert = convert;
    }

    public Object convert(Object value) {
        return convert.apply(value);
    }

    /** The type of a value as the query engine gives it. */
    public static DataType of(Object value) {
        if (value instanceof Long) {
            return LongType;
        }
        if (value instanceof Integer) {
            return IntegerType;
        }
        if (value instanceof java.math.BigDecimal) {
            return BigDecimalType;
        }
        if (value instanceof Boolean) {
            return BooleanType;
        }
        if (value instanceof Date) {
            return DateType;
        }
        return value instanceof String ? StringType : AnyType;
    }
}
