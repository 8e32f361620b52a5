/*
 * Task handling statuses and the one-letter code each stores: TOALLOCATE "A", PROCESSING "B".
 */
package kd.scm.pssc.common.enums;

/**
 * 任务处理状态
 */
public enum HandleStatusEnums {
    // 待分配
    TOALLOCATE("A"),
    // 处理中
    PROCESSING("B");

    private final String value;

    HandleStatusEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
