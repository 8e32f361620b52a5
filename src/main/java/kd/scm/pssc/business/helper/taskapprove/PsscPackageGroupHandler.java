/*
 * Sets a task's package group and opinion from the approval data. It then records a packagegroup
 * log entry whose remark names the current user and the new group. The task is added to neither
 * the sync list nor the message list.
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
 * 编辑打包分组
 *
 */
public class PsscPackageGroupHandler implements IPsscTaskApproveHandler {

    private PsscHandleLogService logservice = new PsscHandleLogService();

    @Override
    public void handler(ArrayList<DynamicObject> needSyncDataTasks, ArrayList<DynamicObject> needSendMsgTasks,
                        List<HandleLogEntity> logEntityList, DynamicObject task, DynamicObject approveInfo) {
        // The same string is written to the task and shown in the remark, so the log always
        // matches what was stored.
        String packagegroup = approveInfo.getString("packagegroup");
        task.set("packagegroup", packagegroup);
        task.set("opinion", approveInfo.getString("opinion"));
        dealPackageGroupLog(logEntityList, task, approveInfo, packagegroup);
    }

    private void dealPackageGroupLog(List<HandleLogEntity> logEntityList, DynamicObject task,
                                     DynamicObject approveInfo, String packagegroup) {
        String remark = getLogRemark(packagegroup);
        String detail = getOptionLogDetail(approveInfo);
        HandleLogEntity logEntity = PsscHandleLogHelper.getLogInfo(remark, detail);
        logservice.updateLogInfo(logEntity, "packagegroup", task, "pssc_taskmanage");
        logEntityList.add(logEntity);
    }

    /**
     * Public and static, so the remark can be built without a handler instance; the user name
     * comes from the current request context.
     */
    public static String getLogRemark(String packagegroup) {
        return String.format(ResManager.loadKDString("%1$s设置打包分组：%2$s", "PsscPackageGroupHandler_0", "scm-pssc-business"),
                RequestContext.get().getUserName(), packagegroup);
    }
}
