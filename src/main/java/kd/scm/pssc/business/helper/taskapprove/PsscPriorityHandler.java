/*
 * Updates a task's priority and opinion from the approval data and logs the change. The old
 * priority is read before the overwrite, so PsscPriorityLog can build its detail from the old
 * value and the updated task. The base log service then files the entry. The task joins neither
 * the sync list nor the message list.
 */
package kd.scm.pssc.business.helper.taskapprove;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pssc.common.log.HandleLogEntity;
import kd.scm.pssc.common.log.PsscHandleLogService;
import kd.scm.pssc.common.log.PsscPriorityLog;

/**
 * @Des 编辑优先级
 */

public class PsscPriorityHandler implements IPsscTaskApproveHandler {

    /**
     * Priority-specific service used for the detail text and the log entry; the plain service
     * below is kept separately for updateLogInfo.
     */
    private PsscHandleLogService priorityLog = new PsscPriorityLog();

    private PsscHandleLogService logservice = new PsscHandleLogService();

    @Override
    public void handler(ArrayList<DynamicObject> needSyncDataTasks, ArrayList<DynamicObject> needSendMsgTasks,
                        List<HandleLogEntity> logEntityList, DynamicObject task, DynamicObject approveInfo) {
        // Must be read before the next line overwrites it; otherwise the log detail would only see
        // the new value.
        String originPriority = task.getString("priority");
        task.set("priority", approveInfo.getString("priority"));
        task.set("opinion", approveInfo.getString("opinion"));
        dealPriorityLog(logEntityList, task, originPriority);
    }

    private void dealPriorityLog(List<HandleLogEntity> logEntityList, DynamicObject dynamicObject,
                                 String originPriority) {
        // Runs after the task is updated, so the detail receives the old priority explicitly and
        // the new one through the task.
        String priorityDetail = priorityLog.getDetail(originPriority, dynamicObject);
        String priorityRemark = getPriorityRemark();
        HandleLogEntity priorityLogentity = priorityLog.getLogInfo(priorityRemark, priorityDetail, dynamicObject,
                "priority");
        logservice.updateLogInfo(priorityLogentity, "priority", dynamicObject, "pssc_taskmanage");
        logEntityList.add(priorityLogentity);
    }

    private String getPriorityRemark() {
        return String.format(ResManager.loadKDString("%1$s 调整优先级", "PsscPriorityHandler_0",
                "scm-pssc-business"), RequestContext.get().getUserName());
    }
}
