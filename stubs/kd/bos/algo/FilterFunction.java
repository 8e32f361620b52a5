// Stand-in for the platform's data set row filter.
package kd.bos.algo;

public interface FilterFunction {
    boolean test(Row row);
}
