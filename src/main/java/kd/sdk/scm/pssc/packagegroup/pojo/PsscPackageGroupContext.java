/*
 * Shared state of one package grouping run. initContext keeps the caller's tasks and loads the
 * grouping rule records: either those of one scheme, or the enabled records of the tasks'
 * handlers. loadPackageGroupInfo then turns each record into one rule object per supplied plugin,
 * kept per handler in priority order. The material and category lookup maps start empty and can be
 * replaced through setters. initContext must run first: a context made with the bare constructor
 * has no records, so loadPackageGroupInfo fails on it.
 */
package kd.sdk.scm.pssc.packagegroup.pojo;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * What one package grouping run shares: the tasks, the scheme's rule records, the rules per
 * handler and the data the prepare executors load for the rules.
 */
public class PsscPackageGroupContext {

    /** Rule records: one per handler, with priority, packagelevel, commonrule and entryentity. */
    private static final String RULE_ENTITY = "pssc_packagegrouprule";
    /** The task form whose material group standard applies. */
    private static final String TASK_FORM = "pssc_taskmanage";

    /**
     * The caller's map itself, not a copy: task id -> task JSON, whose hander field gives the
     * handler id.
     */
    private Map<Long, JSONObject> unDealTask;
    /**
     * Starts empty; this class never writes to it and only hands it out through getDealTask.
     */
    private final Map<Long, JSONObject> dealTask = new HashMap<>();
    /**
     * The loaded rule records as a fixed-size list over the loaded array; null until initContext
     * runs.
     */
    private List<DynamicObject> schema;
    /**
     * Handler id -> its rules, ordered by PsscTagGroupRuleOrderInfo.compareTo: priority first,
     * then creation order.
     */
    private final Map<Long, TreeSet<PsscTagGroupRuleOrderInfo>> rules = new HashMap<>();
    private final Map<Long, String> materialNameCache = new HashMap<>();
    /**
     * These four lookup maps each start empty and can be swapped whole through their setters.
     */
    private Map<String, String> materialHanderTag = new HashMap<>();
    private Map<String, String> categoryToTag = new HashMap<>();
    private Map<Long, PsscMaterialGroupInfo> materialGroupInfoMap = new HashMap<>();
    private Map<Long, LinkedList<PsscMaterialGroupInfo>> longNumMapByCategory = new HashMap<>();

    /**
     * Keeps the tasks (id -> task JSON with material, hander, tag) and loads the rule records:
     * those of the scheme, or with schemaId 0 the enabled ones of the tasks' handlers.
     */
    public static PsscPackageGroupContext initContext(Map<Long, JSONObject> tasks, long schemaId) {
        PsscPackageGroupContext context = new PsscPackageGroupContext();
        // Stored as given, so later changes by the caller show through this context.
        context.unDealTask = tasks;
        QFilter filter;
        // A non-zero scheme id selects exactly that scheme's records; 0 means no scheme, so the
        // records come from the tasks' handlers.
        if (schemaId != 0) {
            filter = new QFilter("schema.id", QCP.equals, schemaId);
        } else {
            // A set, so tasks sharing a handler add one id: tasks of handlers 7, 7 and 9 query the
            // records of 7 and 9.
            Set<Long> handerIds = new HashSet<>();
            for (JSONObject task : tasks.values()) {
                handerIds.add(task.getLong("hander"));
            }
            // Only enabled records qualify, and the handler condition is joined to this one with
            // and.
            filter = new QFilter("enable", QCP.equals, Boolean.TRUE);
            filter.and("hander.id", QCP.in, handerIds);
        }
        // Loads only the header fields and the entry rows' category, material and packagegroup.
        DynamicObject[] records = BusinessDataServiceHelper.load(RULE_ENTITY,
                "hander,priority,packagelevel,commonrule,entryentity.category,entryentity.material,entryentity.packagegroup",
                new QFilter[]{filter});
        context.schema = Arrays.asList(records);
        return context;
    }

    /**
     * Files under each record's handler one new rule per rule plugin, of the plugin's class,
     * loaded from the record.
     */
    public void loadPackageGroupInfo(List<PsscTagGroupRuleOrderInfo> rulePlugins) {
        // Each record paired with each plugin gives one rule: 2 records and 3 plugins make 6
        // rules, each filed under its own record's handler.
        for (DynamicObject record : schema) {
            Long handerId = record.getLong("hander_id");
            for (PsscTagGroupRuleOrderInfo plugin : rulePlugins) {
                PsscTagGroupRuleOrderInfo rule;
                try {
                    // The plugin is only a template. Each record gets a fresh instance from the
                    // plugin's no-argument constructor, so every plugin class needs one that is
                    // callable here.
                    rule = plugin.getClass().getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    // Any reflection failure, such as a missing or inaccessible constructor,
                    // aborts the whole load with an unchecked exception naming the plugin class.
                    throw new IllegalStateException("Cannot create package group rule " + plugin.getClass().getName(), e);
                }
                // init runs before the rule enters the TreeSet, so any priority it sets decides
                // the rule's position; the set would not reorder a rule whose priority changed
                // later.
                rule.init(record);
                // Creation sequence numbers break priority ties, so no two rules compare equal and
                // the set keeps every rule.
                rules.computeIfAbsent(handerId, k -> new TreeSet<>()).add(rule);
            }
        }
    }

    public List<DynamicObject> getSchema() {
        return schema;
    }

    public String getFormId() {
        return TASK_FORM;
    }

    public Map<Long, JSONObject> getUnDealTask() {
        return unDealTask;
    }

    public Map<Long, JSONObject> getDealTask() {
        return dealTask;
    }

    /**
     * The live map, filled here only by loadPackageGroupInfo.
     */
    public Map<Long, TreeSet<PsscTagGroupRuleOrderInfo>> getRules() {
        return rules;
    }

    public Map<Long, String> getMaterialNameCache() {
        return materialNameCache;
    }

    public Map<String, String> getMaterialHanderTag() {
        return materialHanderTag;
    }

    /**
     * Replaces the map rather than merging into it; anyone still holding the earlier map keeps
     * seeing that one.
     */
    public void setMaterialHanderTag(Map<String, String> materialHanderTag) {
        this.materialHanderTag = materialHanderTag;
    }

    public Map<String, String> getCategoryToTag() {
        return categoryToTag;
    }

    public void setCategoryToTag(Map<String, String> categoryToTag) {
        this.categoryToTag = categoryToTag;
    }

    public Map<Long, PsscMaterialGroupInfo> getMaterialGroupInfoMap() {
        return materialGroupInfoMap;
    }

    public void setMaterialGroupInfoMap(Map<Long, PsscMaterialGroupInfo> materialGroupInfoMap) {
        this.materialGroupInfoMap = materialGroupInfoMap;
    }

    public Map<Long, LinkedList<PsscMaterialGroupInfo>> getLongNumMapByCategory() {
        return longNumMapByCategory;
    }

    public void setLongNumMapByCategory(Map<Long, LinkedList<PsscMaterialGroupInfo>> longNumMapByCategory) {
        this.longNumMapByCategory = longNumMapByCategory;
    }
}
