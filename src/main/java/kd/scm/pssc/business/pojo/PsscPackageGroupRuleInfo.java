/*
 * Holds one package grouping rule and uses it to give a tag to a single task. init copies
 * priority, level, common rule and special entries from a rule object. doMatch checks four sources
 * in turn: a tag for material plus handler, a tag for the material's group plus handler, tags on
 * the group's ancestors, then the common rule. Each tagged task is put into the context's dealTask
 * map under its id. A task that gets no tag is left out of that map.
 */
package kd.scm.pssc.business.pojo;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sdk.scm.pssc.packagegroup.pojo.PsscMaterialGroupInfo;
import kd.sdk.scm.pssc.packagegroup.pojo.PsscPackageGroupContext;
import kd.sdk.scm.pssc.packagegroup.pojo.PsscTagGroupRuleOrderInfo;

/**
 * 分组规则类
 */
public final class PsscPackageGroupRuleInfo extends PsscTagGroupRuleOrderInfo {
    /**
     * "A" tags by the group name at the chosen level and "B" tags by material name. Any other
     * value adds no common-rule tag.
     */
    private String commonRule;
    /**
     * A 1-based position in the material's group list, counted from the top group.
     */
    private int level;
    private List<DynamicObject> specialRule;

    public String getCommonRule() {
        return commonRule;
    }

    public void setCommonRule(String commonRule) {
        this.commonRule = commonRule;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<DynamicObject> getSpecialRule() {
        return specialRule;
    }

    public void setSpecialRule(List<DynamicObject> specialRule) {
        this.specialRule = specialRule;
    }

    /**
     * 加载默认规则
     * @param schema 规则服务提供的默认规则
     */
    public void init(DynamicObject schema) {
        // A null schema leaves every field as it was.
        if (schema == null) {
            return;
        }
        int priority = schema.getInt("priority");
        int packagelevel = schema.getInt("packagelevel");
        String commonrule = schema.getString("commonrule");
        // The entry rows are stored as they are. doMatch does not read them.
        setSpecialRule(schema.getDynamicObjectCollection("entryentity"));
        setPriority(priority);
        setLevel(packagelevel);
        setCommonRule(commonrule);
    }

    /**
     * 依次按处理人+物料的专用标签、物料分组标签、通用规则为任务匹配标签
     *
     * @param context 分组上下文
     * @param next 任务id及任务数据
     */
    public void doMatch(PsscPackageGroupContext context, Map.Entry<Long, JSONObject> next) {
        Map<String, String> categoryToTag = context.getCategoryToTag();
        Map<Long, PsscMaterialGroupInfo> materialGroupInfoMap = context.getMaterialGroupInfoMap();
        Map<Long, LinkedList<PsscMaterialGroupInfo>> longNumMapByCategory = context.getLongNumMapByCategory();
        Map<String, String> materialHanderTag = context.getMaterialHanderTag();
        JSONObject value = next.getValue();

        // 处理人+物料 取专用标签
        Long material = value.getLong("material");
        Long hander = value.getLong("hander");
        // The key is material and handler joined by a dash, for example "1001-55". A missing value
        // shows up as "null" in the key.
        String tag = materialHanderTag.get(material + "-" + hander);
        if (StringUtils.isNotBlank(tag)) {
            setTag(value, tag);
            context.getDealTask().put(next.getKey(), value);
            return;
        }

        // 物料分组对应的标签
        PsscMaterialGroupInfo psscMaterialGroupInfo = materialGroupInfoMap.get(material);
        // A material with no group info gets no tag from the group, ancestor or common-rule steps.
        if (psscMaterialGroupInfo != null) {
            // 物料分组
            Long groupId = psscMaterialGroupInfo.getGroupId();

            // 物料分组+处理人对应的标签
            tag = categoryToTag.get(groupId + "-" + hander);
            if (StringUtils.isNotBlank(tag)) {
                setTag(value, tag);
                context.getDealTask().put(next.getKey(), value);
            } else {
                // 按分组层级逐个匹配标签
                LinkedList<PsscMaterialGroupInfo> groupIds = longNumMapByCategory.get(groupId);
                // The list runs from the top group down, so it is read backwards: the nearest group
                // with a non-blank tag wins.
                for (Iterator<PsscMaterialGroupInfo> it = groupIds.descendingIterator(); it.hasNext(); ) {
                    PsscMaterialGroupInfo groupInfo = it.next();
                    groupId = groupInfo.getGroupId();
                    tag = categoryToTag.get(groupId + "-" + hander);
                    if (StringUtils.isNotBlank(tag)) {
                        setTag(value, tag);
                        context.getDealTask().put(next.getKey(), value);
                        return;
                    }
                }

                // 通用标签
                // 根据通用默认规则对应的标签
                String commonRule = getCommonRule();

                // 按物料名称
                if (StringUtils.equals(commonRule, "B")) {
                    // Names are looked up once per material and cached. A material that does not
                    // load is cached as an empty string, so it is not loaded again. When the
                    // context has no cache, rule B adds no tag.
                    Map<Long, String> materialNameCache = context.getMaterialNameCache();
                    if (materialNameCache != null) {
                        tag = materialNameCache.get(material);
                        if (tag == null) {
                            DynamicObject materialInfo = BusinessDataServiceHelper.loadSingleFromCache(material, "bd_material");
                            if (materialInfo != null) {
                                tag = materialInfo.getString("name");
                            } else {
                                tag = "";
                            }
                            materialNameCache.put(material, tag);
                        }
                        if (StringUtils.isNotBlank(tag)) {
                            setTag(value, tag);
                            context.getDealTask().put(next.getKey(), value);
                            return;
                        }
                    }
                } else if (StringUtils.equals(commonRule, "A")) {
                    // 按级别
                    if (groupIds.size() < level || level < 1) {
                        tag = psscMaterialGroupInfo.getGroupName();
                    } else {
                        PsscMaterialGroupInfo levelGroupInfo = groupIds.get(level - 1);
                        tag = levelGroupInfo.getGroupName();
                    }
                    setTag(value, tag);
                    context.getDealTask().put(next.getKey(), value);
                    return;
                }
            }
        }
    }

    /**
     * A task that already has a tag keeps it, and the new tag is appended after getTagSplit(). So
     * old "X" with new "Y" becomes "X", then the split, then "Y".
     */
    private void setTag(JSONObject value, String tag) {
        if (value != null) {
            String oldTag = value.getString("tag");
            // 标签
            if (StringUtils.isBlank(oldTag)) {
                value.put("tag", tag);
            } else {
                // 存在标签
                value.put("tag", oldTag + getTagSplit() + tag);
            }
        }
    }
}
