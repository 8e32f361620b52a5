// Stand-in internals: the platform's data set held in memory; values are read through their field's type.
// A data set built from others is read only while they are open, and closing it closes them.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.Values;

class MemDataSet implements DataSet {
    private final RowMeta rowMeta;
    private final List<Object[]> rows;
    private final List<MemDataSet> sources;
    private boolean closed;

    MemDataSet(RowMeta rowMeta, List<Object[]> rows, MemDataSet... sources) {
        this.rowMeta = rowMeta;
        this.rows = rows;
        this.sources = List.of(sources);
    }

    private boolean isClosed() {
        return closed || sources.stream().anyMatch(MemDataSet::isClosed);
    }

    @Override
    public RowMeta getRowMeta() {
        return rowMeta;
    }

    private Row row(Object[] values) {
        return field -> {
            int i = rowMeta.getFieldIndex(field);
            return rowMeta.getFields()[i].getDataType().convert(values[i]);
        };
    }

    /**
     * In this stub the rows can be iterated any number of times, and each set built from this one
     * reads them again, unlike the platform's data set, which can be read only once, so real code
     * must call copy() before reading one twice.
     */
    @Override
    public Iterator<Row> iterator() {
        if (isClosed()) {
            throw new IllegalStateException("The data set or one it is built from is closed.");
        }
        return rows.stream().map(this::row).iterator();
    }

    @Override
    public DataSet copy() {
        Field[] fields = Arrays.stream(rowMeta.getFields()).map(f -> new Field(f.getName(), f.getDataType())).toArray(Field[]::new);
        return new MemDataSet(new RowMeta(fields), new ArrayList<>(rows));
    }

    @Override
    public JoinDataSet join(DataSet other, JoinType type) {
        return new JoinDataSet(this, (MemDataSet) other, type);
    }

    @Override
    public JoinDataSet leftJoin(DataSet other) {
        return join(other, JoinType.LEFT);
    }

    @Override
    public DataSet where(FilterFunction filter) {
        return new MemDataSet(rowMeta, rows.stream().filter(r -> filter.test(row(r))).collect(Collectors.toList()), this);
    }

    @Override
    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    DataSet distinct(String[] fields) {
        Field[] out = Arrays.stream(fields).map(f -> new Field(f, rowMeta.getField(f).getDataType())).toArray(Field[]::new);
        Set<List<Object>> seen = new LinkedHashSet<>();
        for (Row r : this) {
            seen.add(Arrays.stream(fields).map(r::get).collect(Collectors.toList()));
        }
        return new MemDataSet(new RowMeta(out), seen.stream().map(List::toArray).collect(Collectors.toList()), this);
    }

    /** Fields "name [asc|desc]"; nulls sort first. */
    @Override
    public DataSet orderBy(String[] fields) {
        Comparator<Row> order = Values.order(String.join(",", fields), Row::get);
        List<Object[]> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> order.compare(row(a), row(b)));
        return new MemDataSet(rowMeta, sorted, this);
    }

    @Override
    public void close() {
        closed = true;
        sources.forEach(MemDataSet::close);
    }
}
