// Stand-in for the master-data module's metadata utilities: whether a data object carries a property.
package kd.mpscmm.msbd.common.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class MetadataUtils {

    /** In the schemaless store an object has the properties it was loaded or set with. */
    public static boolean checkProperty(DynamicObject obj, String property) {
        return obj != null && obj.containsProperty(property);
    }
}
