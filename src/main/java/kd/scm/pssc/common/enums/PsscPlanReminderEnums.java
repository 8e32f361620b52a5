/*
 * Status codes of the plan reminder scheme: "1" marks an enabled scheme and "0" an entry still in
 * effect.
 */
package kd.scm.pssc.common.enums;

/**
 * 需求计划提报提醒方案的状态码
 */
public enum PsscPlanReminderEnums {
    /** 方案启用 */
    ENABLE("1"),
    /** 分录未失效 */
    LOSE_EFFICACY_OFF("0");

    private final String code;

    PsscPlanReminderEnums(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
