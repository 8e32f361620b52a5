// Stand-in for the platform's query service: queries over the in-memory store.
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters) {
        return query(entity, select, filters, null);
    }

    /** One plain object a row, its properties named by the select's aliases or paths. */
    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy) {
        Map<String, String> columns = DataStore.parseSelect(select);
        String[] names = columns.keySet().toArray(new String[0]);
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Object[] values : DataStore.query(entity, columns, filters, orderBy)) {
            DynamicObject row = new DynamicObject(entity);
            for (int i = 0; i < names.length; i++) {
                row.set(names[i], values[i]);
            }
            result.add(row);
        }
        return result;
    }

    /** The fields are typed by the values the store holds. */
    public static DataSet queryDataSet(String algoKey, String entity, String select, QFilter[] filters, String orderBy) {
        Map<String, String> columns = DataStore.parseSelect(select);
        List<Object[]> rows = DataStore.query(entity, columns, filters, orderBy);
        String[] names = columns.keySet().toArray(new String[0]);
        Field[] fields = new Field[names.length];
        for (int i = 0; i < names.length; i++) {
            int index = i;
            Object sample = rows.stream().map(r -> r[index]).filter(v -> v != null).findFirst().orElse(null);
            // Field types come from the first non-null value in each column. The platform takes
            // them from the entity's metadata.
            fields[i] = new Field(names[i], DataType.of(sample));
        }
        return Algo.create(algoKey).createDataSet(rows, new RowMeta(fields));
    }
}
