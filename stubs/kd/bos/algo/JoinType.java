// Stand-in for the platform's data set join types.
package kd.bos.algo;

public enum JoinType {
    INNER, LEFT
}
