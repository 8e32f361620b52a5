/*
 * Applies an allocation decision to a task. Sourcing organisation, purchasing group, opinion and,
 * when given, the new handler are copied from the approval data, and a task still waiting for
 * allocation moves into processing. An allocate log entry is then recorded, and the task is queued
 * for both data sync and message sending.
 */
package kd.scm.pssc.business.helper.taskapprove;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pssc.common.enums.HandleStatusEnums;
import kd.scm.pssc.common.log.HandleLogEntity;
import kd.scm.pssc.common.log.PsscHandleLogHelper;
import kd.scm.pssc.common.log.PsscHandleLogService;

/**
 * 分配
 */

public class PsscAllocateHandler implements IPsscTaskApproveHandler {

    private PsscHandleLogService logservice = new PsscHandleLogService();

    @Override
    public void handler(ArrayList<DynamicObject> needSyncDataTasks, ArrayList<DynamicObject> needSendMsgTasks,
                        List<HandleLogEntity> logEntityList, DynamicObject task, DynamicObject approveInfo) {
        // Allocation changes who owns the task, so it joins both the sync list and the
        // notification list, unlike priority or package group edits.
        needSyncDataTasks.add(task);
        needSendMsgTasks.add(task);
        task.set("sourceorg", approveInfo.getLong("newsourceorg.id"));//寻源组织
        task.set("opinion", approveInfo.getString("opinion"));//处理意见
        task.set("purgroup", approveInfo.getLong("newpurgroup.id"));//采购组
        DynamicObject newhandler = approveInfo.getDynamicObject("newhandler");//处理人
        // Without a new handler, the current handler and handle user are kept, and the remark then
        // shows an empty name.
        if (newhandler != null) {
            task.set("handler", newhandler.getLong("id"));
            task.set("handleuser", newhandler.getLong("operatorid.id"));//处理用户
        }
        String handlestatus = task.getString("handlestatus");//处理状态
        // Only a task in the to-allocate state changes status; a task in processing or any other
        // state keeps its status while its other fields are still reassigned.
        if (HandleStatusEnums.TOALLOCATE.getValue().equals(handlestatus)) {
            task.set("handlestatus", HandleStatusEnums.PROCESSING.getValue());//由待分配转为处理中
        }
        dealAllocateLog(logEntityList, task, approveInfo, newhandler);
    }

    private void dealAllocateLog(List<HandleLogEntity> logEntityList, DynamicObject task,
                                 DynamicObject dynamicObject, DynamicObject newhandler) {
        // The remark names the current user and the new handler's operator name, and the detail is
        // the opinion from the approval data. The entry passes through updateLogInfo with the
        // allocate action and the pssc_taskmanage form before it joins the shared list.
        String remark = getAllocateRemark(newhandler);
        String detail = getOptionLogDetail(dynamicObject);
        HandleLogEntity allocatelogEntity = PsscHandleLogHelper.getLogInfo(remark, detail);
        logservice.updateLogInfo(allocatelogEntity, "allocate", task, "pssc_taskmanage");
        logEntityList.add(allocatelogEntity);
    }

    private String getAllocateRemark(DynamicObject handler) {
        return String.format(ResManager.loadKDString("%1$s 分配给 %2$s", "PsscAllocateHandler_0", "scm-pssc-business"),
                RequestContext.get().getUserName(), handler == null ? "" : handler.getString("operatorname"));
    }
}
