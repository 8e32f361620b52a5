// Stand-in for the platform's data set: rows over a row meta, with joins, filters, grouping and sorting.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {

    RowMeta getRowMeta();

    DataSet copy();

    JoinDataSet join(DataSet other, JoinType type);

    JoinDataSet leftJoin(DataSet other);

    DataSet where(FilterFunction filter);

    GroupbyDataSet groupBy(String[] fields);

    DataSet orderBy(String[] fields);

    @Override
    void close();
}
