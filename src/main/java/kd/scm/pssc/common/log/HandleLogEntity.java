/*
 * Plain holder of one task bill operation log entry, with package-private fields and getters only.
 * PsscHandleLogHelper.getLogInfo sets remark and detail. PsscHandleLogService.updateLogInfo then
 * sets the operation key, the bill's entity, id and number, the operator and the time. Until that
 * call operatorId stays 0 and the other fields stay null.
 */
package kd.scm.pssc.common.log;

import java.util.Date;

/**
 * 任务单操作日志
 */
public class HandleLogEntity {
    String remark;
    String detail;
    String opKey;
    String entityNumber;
    Object billId;
    String billNo;
    long operatorId;
    String operatorName;
    Date opTime;

    public String getRemark() {
        return remark;
    }

    public String getDetail() {
        return detail;
    }

    public String getOpKey() {
        return opKey;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public Object getBillId() {
        return billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public Date getOpTime() {
        return opTime;
    }
}
