/*
 * Confirms how a task will be executed. Purchase method, opinion, source type and application type
 * are copied from the approval data, the task is queued for data sync, and a target log entry is
 * added. The remark turns the stored purchase method value into its enum display name. The detail
 * comes from the log service reading the already updated task, and the entry is tied to
 * pssc_mytask rather than pssc_taskmanage.
 */
package kd.scm.pssc.business.helper.taskapprove;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pssc.common.enums.PurMethodEnums;
import kd.scm.pssc.common.log.HandleLogEntity;
import kd.scm.pssc.common.log.PsscHandleLogHelper;
import kd.scm.pssc.common.log.PsscHandleLogService;

/**
 * 确认寻源方式
 */

public class PsscTargetHandler implements IPsscTaskApproveHandler {

    private PsscHandleLogService logservice = new PsscHandleLogService();

    @Override
    public void handler(ArrayList<DynamicObject> needSyncDataTasks, ArrayList<DynamicObject> needSendMsgTasks,
                        List<HandleLogEntity> logEntityList, DynamicObject task, DynamicObject approveInfo) {
        needSyncDataTasks.add(task);
        // 寻源方式
        task.set("purmethod", approveInfo.getString("purmethod"));
        // 处理意见
        task.set("opinion", approveInfo.getString("opinion"));

        //来源类型
        task.set("sourcetype", approveInfo.getLong("sourcetype.id"));

        //申请类型
        task.set("srctype", approveInfo.getLong("srctype.id"));

        dealTargetLog(logEntityList, task);
    }

    private void dealTargetLog(List<HandleLogEntity> logEntityList, DynamicObject dynamicObject) {
        // Built after the task fields are set, so both the remark and the detail reflect the
        // confirmed method.
        String targetRemark = getTargetRemark(dynamicObject);
        String targetDetail = logservice.getDetail(dynamicObject);
        HandleLogEntity targetlogEntity = PsscHandleLogHelper.getLogInfo(targetRemark, targetDetail);
        logservice.updateLogInfo(targetlogEntity, "target", dynamicObject, "pssc_mytask");
        logEntityList.add(targetlogEntity);
    }

    private String getTargetRemark(DynamicObject task) {
        String purmethod = task.getString("purmethod");
        String purMethod = PurMethodEnums.fromVal(purmethod).getName();
        return String.format(ResManager.loadKDString("%1$s 确认执行方式为 %2$s", "PsscTargetHandler_0", "scm-pssc-business"), RequestContext.get().getUserName(), purMethod);
    }
}
