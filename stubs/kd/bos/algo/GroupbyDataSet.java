// Stand-in for the platform's group-by builder; with no aggregates it gives the distinct rows.
package kd.bos.algo;

public class GroupbyDataSet {
    private final MemDataSet source;
    private final String[] fields;

    GroupbyDataSet(MemDataSet source, String[] fields) {
        this.source = source;
        this.fields = fields;
    }

    public DataSet finish() {
        return source.distinct(fields);
    }
}
