package kd.sdk.scm.pssc.packagegroup.pojo;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A package group rule. Rules of one handler run by ascending priority; rules of equal priority
 * run in the order they were created.
 */
public abstract class PsscTagGroupRuleOrderInfo implements Comparable<PsscTagGroupRuleOrderInfo> {

    private static final AtomicLong SEQ = new AtomicLong();

    private final long seq = SEQ.incrementAndGet();
    private int priority;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Separator between the tags that several rules give one task.
     */
    public String getTagSplit() {
        return "-";
    }

    /**
     * Loads the rule from one rule record of the scheme.
     */
    public abstract void init(DynamicObject schema);

    /**
     * Tags the task (id -> task JSON); a tagged task is put into the context's dealt tasks.
     */
    public abstract void doMatch(PsscPackageGroupContext context, Map.Entry<Long, JSONObject> task) throws Exception;

    @Override
    public int compareTo(PsscTagGroupRuleOrderInfo o) {
        int c = Integer.compare(priority, o.priority);
        return c != 0 ? c : Long.compare(seq, o.seq);
    }
}
