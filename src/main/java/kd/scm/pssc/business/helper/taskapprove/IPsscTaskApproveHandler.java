/*
 * Defines the contract each task approval action follows. Given one task and the approval form's
 * data, an implementation updates the task in place, may add it to the lists of tasks to sync or
 * notify, and appends its log entries to the shared log list. The default method builds the
 * opinion detail text that several implementations reuse.
 */
package kd.scm.pssc.business.helper.taskapprove;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pssc.common.log.HandleLogEntity;

public interface IPsscTaskApproveHandler {
    /**
     * 任务单操作日志处理
     *
     * @param needSyncDataTasks 需要同步的任务单
     * @param needSendMsgTasks 需要发送消息通知的任务单
     * @param logEntityList     需要记录的操作日志
     * @param currentTask       目前处理的任务单
     * @param approveInfo       审批的信息
     */
    void handler(ArrayList<DynamicObject> needSyncDataTasks, ArrayList<DynamicObject> needSendMsgTasks, List<HandleLogEntity> logEntityList,
                 DynamicObject currentTask, DynamicObject approveInfo);

    default String getOptionLogDetail(DynamicObject dynamicObject) {
        String opinion = dynamicObject.getString("opinion");
        StringBuilder detailSb = new StringBuilder();
        detailSb.append(
                ResManager.loadKDString("处理意见：", "IPsscTaskApproveHandler_0", "scm-pssc-business")).append(opinion);
        return detailSb.toString();
    }
}
