/*
 * Hands a task over to another handler. The previous handler is captured first; then opinion,
 * purchasing group, sourcing organisation and, when given, the new handler and handle user are
 * copied from the approval data. The task is queued for both sync and messages. A transmit log
 * entry naming the old and new operators is added only when both handlers are known.
 */
package kd.scm.pssc.business.helper.taskapprove;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pssc.common.log.HandleLogEntity;
import kd.scm.pssc.common.log.PsscHandleLogService;

/**
 * 转交
 */

public class PsscTransmitHandler implements IPsscTaskApproveHandler {

    private PsscHandleLogService logservice = new PsscHandleLogService();

    @Override
    public void handler(ArrayList<DynamicObject> needSyncDataTasks, ArrayList<DynamicObject> needSendMsgTasks,
                        List<HandleLogEntity> logEntityList, DynamicObject task, DynamicObject approveInfo) {
        needSyncDataTasks.add(task);
        needSendMsgTasks.add(task);

        // Read before the task is overwritten, because the remark needs the previous operator
        // name.
        DynamicObject oriHandler = task.getDynamicObject("handler");

        task.set("opinion", approveInfo.getString("opinion"));//处理意见
        task.set("purgroup", approveInfo.getLong("newpurgroup.id"));//采购组
        task.set("sourceorg", approveInfo.getLong("newsourceorg.id"));//寻源组织
        DynamicObject handler = approveInfo.getDynamicObject("newhandler");//处理人
        // Without a new handler, the task keeps its owner; unlike allocation, the handle status is
        // never touched here.
        if (handler != null) {
            task.set("handler", handler.getLong("id"));
            task.set("handleuser", handler.getLong("operatorid.id"));//处理用户
        }
        dealTransmitLog(logEntityList, task, oriHandler, handler);

    }

    private void dealTransmitLog(List<HandleLogEntity> logEntityList, DynamicObject dynamicObject,
                                 DynamicObject oriHandler, DynamicObject handler) {

        // If the task had no handler before, or none is chosen now, the field changes still stand
        // but no log entry is added.
        if (handler != null && oriHandler != null) {
            String transmitRemark = getTransmitRemark(oriHandler.getString("operatorname"), handler.getString("operatorname"));
            String transmitDetail = logservice.getDetail(dynamicObject);
            // Unlike the other handlers, the entry is built by the service from the task and the
            // transmit action, then passed to updateLogInfo for pssc_mytask.
            HandleLogEntity logEntity = logservice.getLogInfo(transmitRemark, transmitDetail, dynamicObject, "transmit");
            logservice.updateLogInfo(logEntity, "transmit", dynamicObject, "pssc_mytask");
            logEntityList.add(logEntity);
        }
    }

    private String getTransmitRemark(String orioperatorname, String newoperatorname) {
        return String.format(ResManager.loadKDString("%1$s 转交给 %2$s", "PsscTransmitHandler_0", "scm-pssc-business"), orioperatorname, newoperatorname);
    }
}
