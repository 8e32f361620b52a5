/*
 * Sends a task back for reallocation. Purchasing group, handler and handle user are cleared, the
 * handle status is set to A, and a reback log entry records the current user and the opinion. The
 * task is queued for data sync but not for messages, and its sourcing organisation is left as it
 * was.
 */
package kd.scm.pssc.business.helper.taskapprove;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pssc.common.log.HandleLogEntity;
import kd.scm.pssc.common.log.PsscHandleLogHelper;
import kd.scm.pssc.common.log.PsscHandleLogService;

/**
 * 退回重分配
 *
 */

public class PsscReBackHandler implements IPsscTaskApproveHandler {

    private PsscHandleLogService logservice = new PsscHandleLogService();

    @Override
    public void handler(ArrayList<DynamicObject> needSyncDataTasks, ArrayList<DynamicObject> needSendMsgTasks,
                        List<HandleLogEntity> logEntityList, DynamicObject task, DynamicObject approveInfo) {
        needSyncDataTasks.add(task);
        task.set("opinion", approveInfo.getString("opinion"));//处理意见
        // After these fields are cleared, the task has no handler until a later allocation
        // supplies one; PsscAllocateHandler sets a handler only when a new one is chosen.
        task.set("purgroup", null);//采购组
        task.set("handler", null);//处理人
        task.set("handleuser", null);//处理用户
        task.set("handlestatus", "A");
        dealReBackLog(logEntityList, task, approveInfo);
    }

    private void dealReBackLog(List<HandleLogEntity> logEntityList, DynamicObject task, DynamicObject approveInfo) {
        // 退回重分配日志
        String remark = getLogRemark();
        String detail = getOptionLogDetail(approveInfo);
        // Detail is the opinion taken from the approval data, not from the task, though both now
        // hold the same text.
        HandleLogEntity logEntity = PsscHandleLogHelper.getLogInfo(remark, detail);
        logservice.updateLogInfo(logEntity, "reback", task, "pssc_taskmanage");
        logEntityList.add(logEntity);
    }

    public static String getLogRemark() {
        return String.format(
                ResManager.loadKDString("%1$s退回重分配", "PsscReBackHandler_0", "scm-pssc-business"),
                RequestContext.get().getUserName());
    }
}
