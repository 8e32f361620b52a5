// Stand-in for the platform's database and ORM: an in-memory, schemaless store with its query engine.
package kd.bos.orm;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.Values;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;

public final class DataStore {
    /**
     * Unlike the platform's database, records live only in this static map, one list per entity
     * name, for the life of the process, and nothing is written to disk.
     */
    private static final Map<String, List<DynamicObject>> ENTITIES = new HashMap<>();

    private DataStore() {
    }

    public static void clear() {
        ENTITIES.clear();
    }

    public static void load(String path) throws IOException {
        loadJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** {"entity": [{record}, ...], ...}: the records are added to the store. */
    public static void loadJson(String json) {
        JSONObject data = JSON.parseObject(json, Feature.OrderedField);
        for (String entity : data.keySet()) {
            for (Object record : data.getJSONArray(entity)) {
                save((DynamicObject) toValue(entity, record));
            }
        }
    }

    private static Object toValue(String name, Object v) {
        if (v instanceof JSONObject) {
            DynamicObject obj = new DynamicObject(name);
            ((JSONObject) v).forEach((k, x) -> obj.set(k, toValue(k, x)));
            return obj;
        }
        if (v instanceof JSONArray && ((JSONArray) v).stream().allMatch(x -> x instanceof JSONObject)) {
            DynamicObjectCollection entries = new DynamicObjectCollection();
            ((JSONArray) v).forEach(x -> entries.add((DynamicObject) toValue(name, x)));
            return entries;
        }
        // The store keeps no column types, so JSON integers become Long, other numbers become
        // BigDecimal, and strings that parse as dates become dates.
        if (v instanceof Integer || v instanceof Long || v instanceof BigInteger) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number && !(v instanceof BigDecimal)) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && Values.parseDate((String) v) != null) {
            return Values.parseDate((String) v);
        }
        return v;
    }

    /** The stored objects of an entity, live. */
    public static List<DynamicObject> list(String entity) {
        return ENTITIES.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    public static DynamicObject find(String entity, Object id) {
        return list(entity).stream().filter(o -> Values.equalsValue(o.getPkValue(), id)).findFirst().orElse(null);
    }

    /** Stores the object under its entity name, with a new id when it has none. */
    public static DynamicObject save(DynamicObject obj) {
        if (Values.toLong(obj.getPkValue()) == null || Values.toLong(obj.getPkValue()) == 0L) {
            obj.set("id", DBServiceHelper.genGlobalLongId());
        }
        // The object itself is kept, not a copy, so later changes to it show in the store without
        // another save, unlike a database save; an object with the same id is replaced whole.
        List<DynamicObject> objects = list(obj.getDataEntityType().getName());
        DynamicObject old = find(obj.getDataEntityType().getName(), obj.getPkValue());
        if (old != null) {
            objects.set(objects.indexOf(old), obj);
        } else {
            objects.add(obj);
        }
        return obj;
    }

    /** A select list "path [alias], ..." as column name -> path. */
    public static Map<String, String> parseSelect(String select) {
        Map<String, String> columns = new LinkedHashMap<>();
        for (String item : select.split(",")) {
            String[] parts = item.trim().split("\\s+");
            if (!parts[0].isEmpty()) {
                columns.put(parts.length > 1 ? parts[1] : parts[0], parts[0]);
            }
        }
        return columns;
    }

    /** The stored objects with at least one row that passes every filter. */
    public static List<DynamicObject> filter(String entity, QFilter[] filters) {
        return list(entity).stream().filter(o -> !rows(o, filters, new ArrayList<>()).isEmpty())
                .collect(Collectors.toList());
    }

    /** The query's rows: the select's values of every fanned-out row that passes the filters, ordered. */
    public static List<Object[]> query(String entity, Map<String, String> columns, QFilter[] filters, String orderBy) {
        List<String> paths = new ArrayList<>(columns.values());
        boolean ordered = orderBy != null && !orderBy.isBlank();
        if (ordered) {
            for (String item : orderBy.split(",")) {
                paths.add(columns.getOrDefault(item.trim().split("\\s+")[0], item.trim().split("\\s+")[0]));
            }
        }
        // Without an order, rows come in store order and then entry order, whereas a database
        // query without an order gives no fixed order.
        List<Object[]> result = new ArrayList<>();
        for (DynamicObject obj : list(entity)) {
            for (Map<String, DynamicObject> bind : rows(obj, filters, paths)) {
                result.add(paths.stream().map(p -> resolve(obj, p, bind)).toArray());
            }
        }
        if (ordered) {
            result.sort(Values.order(orderBy, (r, f) -> r[paths.indexOf(columns.getOrDefault(f, f))]));
        }
        int n = columns.size();
        return result.stream().map(r -> java.util.Arrays.copyOf(r, n)).collect(Collectors.toList());
    }

    /** The fanned-out rows of one object that pass the filters: one binding of entry path -> entry each. */
    private static List<Map<String, DynamicObject>> rows(DynamicObject obj, QFilter[] filters, List<String> paths) {
        Set<String> all = new LinkedHashSet<>(paths);
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    all.addAll(f.getProperties());
                }
            }
        }
        List<Map<String, DynamicObject>> binds = new ArrayList<>();
        binds.add(new HashMap<>());
        for (String prefix : entryPrefixes(obj, all)) {
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> bind : binds) {
                Object entries = resolveRaw(obj, prefix, bind);
                if (entries instanceof DynamicObjectCollection && !((DynamicObjectCollection) entries).isEmpty()) {
                    for (DynamicObject entry : (DynamicObjectCollection) entries) {
                        Map<String, DynamicObject> b = new HashMap<>(bind);
                        b.put(prefix, entry);
                        next.add(b);
                    }
                } else {
                    Map<String, DynamicObject> b = new HashMap<>(bind);
                    b.put(prefix, null);
                    next.add(b);
                }
            }
            binds = next;
        }
        if (filters == null) {
            return binds;
        }
        return binds.stream().filter(bind -> {
            for (QFilter f : filters) {
                if (f != null && !f.test(p -> resolve(obj, p, bind))) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());
    }

    /** The paths' prefixes that lead to entry collections, shortest first. */
    private static List<String> entryPrefixes(DynamicObject obj, Set<String> paths) {
        Set<String> prefixes = new LinkedHashSet<>();
        for (String path : paths) {
            Object cur = obj;
            String prefix = null;
            for (String seg : path.split("\\.")) {
                prefix = prefix == null ? seg : prefix + "." + seg;
                if (cur instanceof DynamicObjectCollection) {
                    cur = ((DynamicObjectCollection) cur).isEmpty() ? null : ((DynamicObjectCollection) cur).get(0);
                }
                if (!(cur instanceof DynamicObject)) {
                    break;
                }
                cur = ((DynamicObject) cur).get(seg);
                if (cur instanceof DynamicObjectCollection) {
                    prefixes.add(prefix);
                }
            }
        }
        return prefixes.stream().sorted(Comparator.comparingInt(String::length)).collect(Collectors.toList());
    }

    /** A path's value on a row; a reference gives its id. */
    private static Object resolve(DynamicObject obj, String path, Map<String, DynamicObject> bind) {
        Object v = resolveRaw(obj, path, bind);
        return v instanceof DynamicObjectCollection ? null : Values.unwrap(v);
    }

    private static Object resolveRaw(DynamicObject obj, String path, Map<String, DynamicObject> bind) {
        Object cur = obj;
        String prefix = null;
        for (String seg : path.split("\\.")) {
            prefix = prefix == null ? seg : prefix + "." + seg;
            if (bind.containsKey(prefix)) {
                cur = bind.get(prefix);
                continue;
            }
            if (!(cur instanceof DynamicObject)) {
                return null;
            }
            cur = ((DynamicObject) cur).get(seg);
        }
        return cur;
    }
}
