package kd.scm.pssc.common.log;

public class PsscHandleLogHelper {

    /**
     * A log entry with its remark and detail; PsscHandleLogService.updateLogInfo fills in the rest.
     */
    public static HandleLogEntity getLogInfo(String remark, String detail) {
        HandleLogEntity logEntity = new HandleLogEntity();
        logEntity.remark = remark;
        logEntity.detail = detail;
        return logEntity;
    }
}
