/*
 * Log service for priority changes; it words the detail as the old priority and the new one.
 */
package kd.scm.pssc.common.log;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;

/**
 * 优先级调整日志
 */
public class PsscPriorityLog extends PsscHandleLogService {

    /**
     * The bill already holds the new priority.
     */
    @Override
    public String getDetail(String originPriority, DynamicObject bill) {
        // Example: an origin of "3" and a bill now at "1" give "优先级由 3 调整为 1".
        return String.format(ResManager.loadKDString("优先级由 %1$s 调整为 %2$s", "PsscPriorityLog_0", "scm-pssc-common"),
                originPriority, bill.getString("priority"));
    }
}
