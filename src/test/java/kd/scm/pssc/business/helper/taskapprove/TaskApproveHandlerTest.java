/*
 * Tests the task approval handlers. Each handler copies values from approval record 100 onto a
 * task, and may add the task to the sync list and the message list. It writes one log entry, or
 * none. Task 1 starts assigned with status A and priority 2, while task 2 has status C and no
 * handler. The request context names operator 5, Tom, whom the logs record.
 */
package kd.scm.pssc.business.helper.taskapprove;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.scm.pssc.common.enums.HandleStatusEnums;
import kd.scm.pssc.common.log.HandleLogEntity;

class TaskApproveHandlerTest {

    /**
     * Tasks to sync, tasks to message, and the handlers' log entries; JUnit builds a fresh test
     * instance per test, so they start empty.
     */
    private final ArrayList<DynamicObject> sync = new ArrayList<>();
    private final ArrayList<DynamicObject> msg = new ArrayList<>();
    private final List<HandleLogEntity> logs = new ArrayList<>();
    /**
     * Marks the test start, so log times can be checked against a range.
     */
    private Date start;

    @BeforeEach
    void seed() {
        DataStore.clear();
        DataStore.loadJson("""
            {"pssc_taskmanage": [
               {"id": 1, "number": "T-001", "handlestatus": "A", "priority": "2", "sourceorg": 10, "purgroup": 20,
                "handler": {"id": 7, "operatorname": "Old"}, "handleuser": 70},
               {"id": 2, "number": "T-002", "handlestatus": "C"}],
             "pssc_approveinfo": [
               {"id": 100, "opinion": "ok", "priority": "1", "packagegroup": "G1", "purmethod": "2",
                "newsourceorg": {"id": 11}, "newpurgroup": {"id": 21},
                "newhandler": {"id": 8, "operatorname": "New", "operatorid": {"id": 80}},
                "sourcetype": {"id": 31}, "srctype": {"id": 41}}]}
            """);
        RequestContext.set(new RequestContext(5L, "Tom", 1L));
        start = new Date();
    }

    private static DynamicObject task(long id) {
        return DataStore.find("pssc_taskmanage", id);
    }

    private static DynamicObject approve() {
        return DataStore.find("pssc_approveinfo", 100L);
    }

    private void run(IPsscTaskApproveHandler handler, DynamicObject task) {
        handler.handler(sync, msg, logs, task, approve());
    }

    /** The one log entry, with what updateLogInfo fills in. */
    private HandleLogEntity onlyLog(String opKey, String entity, String remark, String detail) {
        // Exactly one entry is expected, and its bill fields always come from task 1.
        assertEquals(1, logs.size());
        HandleLogEntity log = logs.get(0);
        assertEquals(remark, log.getRemark());
        assertEquals(detail, log.getDetail());
        assertEquals(opKey, log.getOpKey());
        assertEquals(entity, log.getEntityNumber());
        assertEquals(1L, log.getBillId());
        assertEquals("T-001", log.getBillNo());
        assertEquals(5L, log.getOperatorId());
        assertEquals("Tom", log.getOperatorName());
        // The log time must fall between the test start and now.
        assertFalse(log.getOpTime().before(start) || log.getOpTime().after(new Date()));
        return log;
    }

    @Test
    void allocateAssignsAndMovesToProcessing() {
        DynamicObject task = task(1);
        run(new PsscAllocateHandler(), task);
        assertEquals(11L, task.getLong("sourceorg"));
        assertEquals(21L, task.getLong("purgroup"));
        assertEquals(8L, task.getLong("handler"));
        // The handle user is the new handler's operatorid 80, not the handler id.
        assertEquals(80L, task.getLong("handleuser"));
        assertEquals("ok", task.getString("opinion"));
        // Status A moves to processing.
        assertEquals(HandleStatusEnums.PROCESSING.getValue(), task.getString("handlestatus"));
        assertEquals(List.of(task), sync);
        assertEquals(List.of(task), msg);
        onlyLog("allocate", "pssc_taskmanage", "Tom 分配给 New", "处理意见：ok");
    }

    @Test
    void allocateKeepsStatusOtherThanToAllocate() {
        DynamicObject task = task(2);
        run(new PsscAllocateHandler(), task);
        // Only a task in status A is moved; C is left as it was.
        assertEquals("C", task.getString("handlestatus"));
    }

    @Test
    void transmitLogsOnlyWhenBothHandlersExist() {
        DynamicObject task = task(1);
        run(new PsscTransmitHandler(), task);
        assertEquals(8L, task.getLong("handler"));
        assertEquals(80L, task.getLong("handleuser"));
        assertEquals(21L, task.getLong("purgroup"));
        assertEquals(11L, task.getLong("sourceorg"));
        assertEquals(List.of(task), sync);
        assertEquals(List.of(task), msg);
        // This log is written against pssc_mytask, and its detail is the bare opinion with no
        // label.
        onlyLog("transmit", "pssc_mytask", "Old 转交给 New", "ok");

        // A task without a handler is transmitted but not logged.
        DynamicObject unassigned = task(2);
        run(new PsscTransmitHandler(), unassigned);
        assertEquals(8L, unassigned.getLong("handler"));
        assertEquals(1, logs.size());
        // Task 2 is still reassigned and messaged, but the log count stays at 1.
        assertEquals(2, msg.size());
    }

    @Test
    void reBackClearsAssignment() {
        DynamicObject task = task(1);
        run(new PsscReBackHandler(), task);
        assertNull(task.get("purgroup"));
        assertNull(task.get("handler"));
        assertNull(task.get("handleuser"));
        // Reback clears group, handler and handle user, keeps the source org, and sends no
        // message.
        assertEquals(10L, task.getLong("sourceorg"));
        assertEquals(HandleStatusEnums.TOALLOCATE.getValue(), task.getString("handlestatus"));
        assertEquals(List.of(task), sync);
        assertTrue(msg.isEmpty());
        onlyLog("reback", "pssc_taskmanage", "Tom退回重分配", "处理意见：ok");
    }

    @Test
    void targetConfirmsPurMethod() {
        DynamicObject task = task(1);
        run(new PsscTargetHandler(), task);
        assertEquals("2", task.getString("purmethod"));
        assertEquals(31L, task.getLong("sourcetype"));
        assertEquals(41L, task.getLong("srctype"));
        assertEquals(List.of(task), sync);
        assertTrue(msg.isEmpty());
        // The remark shows the method by its label, not by code "2".
        onlyLog("target", "pssc_mytask", "Tom 确认执行方式为 招标", "ok");
    }

    @Test
    void priorityLogsOldAndNew() {
        DynamicObject task = task(1);
        run(new PsscPriorityHandler(), task);
        assertEquals("1", task.getString("priority"));
        assertTrue(sync.isEmpty() && msg.isEmpty());
        // The detail holds both old and new values, so the old priority is read before being
        // overwritten.
        onlyLog("priority", "pssc_taskmanage", "Tom 调整优先级", "优先级由 2 调整为 1");
    }

    @Test
    void packageGroupSetsGroup() {
        DynamicObject task = task(1);
        run(new PsscPackageGroupHandler(), task);
        assertEquals("G1", task.getString("packagegroup"));
        assertEquals("ok", task.getString("opinion"));
        // Setting a package group neither syncs nor messages the task.
        assertTrue(sync.isEmpty() && msg.isEmpty());
        onlyLog("packagegroup", "pssc_taskmanage", "Tom设置打包分组：G1", "处理意见：ok");
    }
}
