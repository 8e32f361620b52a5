// Stand-in for the platform's join builder: on() conditions are ANDed.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class JoinDataSet {
    private final MemDataSet left;
    private final MemDataSet right;
    private final JoinType type;
    private final List<String[]> conditions = new ArrayList<>();
    private String[] leftFields;
    private String[] rightFields;

    JoinDataSet(MemDataSet left, MemDataSet right, JoinType type) {
        this.left = left;
        this.right = right;
        this.type = type;
    }

    public JoinDataSet on(String leftField, String rightField) {
        conditions.add(new String[]{leftField, rightField});
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    /** Each left row with every right row whose typed values match; unmatched left rows get nulls on a left join. */
    public DataSet finish() {
        Field[] fields = new Field[leftFields.length + rightFields.length];
        for (int i = 0; i < leftFields.length; i++) {
            fields[i] = new Field(leftFields[i], left.getRowMeta().getField(leftFields[i]).getDataType());
        }
        for (int i = 0; i < rightFields.length; i++) {
            fields[leftFields.length + i] = new Field(rightFields[i], right.getRowMeta().getField(rightFields[i]).getDataType());
        }
        List<Object[]> rows = new ArrayList<>();
        for (Row l : left) {
            boolean matched = false;
            for (Row r : right) {
                if (conditions.stream().allMatch(c -> l.get(c[0]) != null && Objects.equals(l.get(c[0]), r.get(c[1])))) {
                    matched = true;
                    rows.add(combine(l, r));
                }
            }
            if (!matched && type == JoinType.LEFT) {
                rows.add(combine(l, null));
            }
        }
        return new MemDataSet(new RowMeta(fields), rows, left, right);
    }

    private Object[] combine(Row l, Row r) {
        Object[] values = new Object[leftFields.length + rightFields.length];
        for (int i = 0; i < leftFields.length; i++) {
            values[i] = l.get(leftFields[i]);
        }
        for (int i = 0; i < rightFields.length; i++) {
            values[leftFields.length + i] = r == null ? null : r.get(rightFields[i]);
        }
        return values;
    }
}
