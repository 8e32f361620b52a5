package kd.sdk.scm.pssc.task;

import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Extension point of contract-to-order matching (SCM_PSSC_TASK_CONTACTTOORDER).
 */
public interface IReqContactOrderHandler {

    /** Adjusts the contract query fields (query path -> alias). */
    void preContactProperties(Map<String, String> contactProperties);

    /** Adjusts the task query fields (query path -> alias). */
    void preTaskProperties(Map<String, String> taskProperties);

    /** Adjusts the requisition query fields (query path -> alias). */
    void preReqProperties(Map<String, String> reqProperties);

    /** Sees the finished contract filter and may add conditions to it. */
    void preDealContactQFilter(QFilter qFilter);

    /** Returns the order grouping key for a task row, given the default supplier-currency key. */
    String makeOrderRowKey(DynamicObject task, String rowKey);

    /** May change one entry's BOTP values (paramMap) and the group's header values (param). */
    void wrapBOTPParam(DynamicObject task, Map<String, Object> paramMap, Map<String, String> param);

    /** Decides whether a joined task-contract row is kept; without an extension every row is. */
    default boolean test(Row row) {
        return true;
    }
}
