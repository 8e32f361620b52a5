// Stand-in for the platform's business data service: loads the stored objects.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.Values;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject loadSingle(Object pk, String entity) {
        return DataStore.find(entity, pk);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return DataStore.find(entity, pk);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String select) {
        // The select is ignored, so every stored field comes back. The platform loads only the
        // listed fields.
        return DataStore.find(entity, pk);
    }

    public static DynamicObject loadSingleFromCache(String entity, String select, QFilter[] filters) {
        List<DynamicObject> found = DataStore.filter(entity, filters);
        return found.isEmpty() ? null : found.get(0);
    }

    public static DynamicObject[] load(String entity, String select, QFilter[] filters) {
        return DataStore.filter(entity, filters).toArray(new DynamicObject[0]);
    }

    /** The matching objects, sorted by "field [asc|desc], ..." and cut to top when top is positive. */
    public static DynamicObject[] load(String entity, String select, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> found = new ArrayList<>(DataStore.filter(entity, filters));
        if (orderBy != null && !orderBy.isBlank()) {
            found.sort(Values.order(orderBy, DynamicObject::get));
        }
        if (top > 0 && found.size() > top) {
            found = found.subList(0, top);
        }
        return found.toArray(new DynamicObject[0]);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String select, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : DataStore.filter(entity, filters)) {
            result.put(obj.getPkValue(), obj);
        }
        return result;
    }

    /** Replaces each reference (also in entries) by the stored object of its entity and id, where there is one. */
    public static void loadRefence(Object[] dataEntities, IDataEntityType type) {
        for (Object entity : dataEntities) {
            DynamicObject obj = (DynamicObject) entity;
            for (String name : new ArrayList<>(obj.getPropertyNames())) {
                Object value = obj.get(name);
                if (value instanceof DynamicObjectCollection) {
                    loadRefence(((DynamicObjectCollection) value).toArray(), type);
                } else if (value instanceof DynamicObject) {
                    DynamicObject ref = (DynamicObject) value;
                    DynamicObject stored = DataStore.find(ref.getDataEntityType().getName(), ref.getPkValue());
                    if (stored != null) {
                        obj.set(name, stored);
                    }
                }
            }
        }
    }
}
