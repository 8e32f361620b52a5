// Stand-in for the platform's in-memory data set engine.
package kd.bos.algo;

import java.util.List;

public class Algo {

    public static Algo create(String key) {
        return new Algo();
    }

    public DataSet createDataSet(List<Object[]> rows, RowMeta rowMeta) {
        return new MemDataSet(rowMeta, rows);
    }
}
