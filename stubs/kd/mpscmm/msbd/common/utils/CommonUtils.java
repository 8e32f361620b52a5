// Stand-in for the master-data module's common utilities: emptiness checks.
package kd.mpscmm.msbd.common.utils;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class CommonUtils {

    /** Null, an empty collection or map, a zero number (an unset id) or an object without an id. */
    public static boolean isNull(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue() == 0L;
        }
        if (value instanceof DynamicObject) {
            return isNull(((DynamicObject) value).getPkValue());
        }
        return false;
    }
}
