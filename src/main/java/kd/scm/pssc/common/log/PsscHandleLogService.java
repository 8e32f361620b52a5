package kd.scm.pssc.common.log;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.TimeServiceHelper;

/**
 * 任务单操作日志
 */
public class PsscHandleLogService {

    /**
     * Fills in the operation, the bill (entity, id, number), the current user and the time.
     */
    public void updateLogInfo(HandleLogEntity logEntity, String opKey, DynamicObject bill, String entity) {
        RequestContext ctx = RequestContext.get();
        logEntity.opKey = opKey;
        logEntity.entityNumber = entity;
        logEntity.billId = bill.getPkValue();
        logEntity.billNo = bill.getString("number");
        logEntity.operatorId = ctx.getCurrUserId();
        logEntity.operatorName = ctx.getUserName();
        logEntity.opTime = TimeServiceHelper.now();
    }

    /**
     * 日志详情：处理意见
     */
    public String getDetail(DynamicObject bill) {
        return bill.getString("opinion");
    }

    /**
     * The detail of a change from origin; subclasses that log one field override this.
     */
    public String getDetail(String origin, DynamicObject bill) {
        return getDetail(bill);
    }

    /**
     * A log entry of operation opKey on the bill, against the bill's own entity.
     */
    public HandleLogEntity getLogInfo(String remark, String detail, DynamicObject bill, String opKey) {
        HandleLogEntity logEntity = PsscHandleLogHelper.getLogInfo(remark, detail);
        updateLogInfo(logEntity, opKey, bill, bill.getDataEntityType().getName());
        return logEntity;
    }
}
