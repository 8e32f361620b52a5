/*
 * Builds the lookup tables that rule matching later reads from the shared PsscPackageGroupContext.
 * prepareData reads the context's rules, so the rules must already be loaded when it runs. It
 * first turns each rule's special rows into maps from "id-ruleKey" to package group, one for
 * materials and one for categories. It then looks up the material group of every material named by
 * those rows or by the pending tasks, under the material group standard of the form. Finally,
 * getLongNumMapByCategory resolves each collected category into the chain of groups named by its
 * long number, and every result is stored back on the context.
 */
package kd.scm.pssc.business.helper;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.MaterialGroupStandardUtils;
import kd.scm.pssc.business.pojo.PsscPackageGroupRuleInfo;
import kd.sdk.scm.pssc.packagegroup.IPsscPackageGroupPrepareExecutor;
import kd.sdk.scm.pssc.packagegroup.pojo.PsscMaterialGroupInfo;
import kd.sdk.scm.pssc.packagegroup.pojo.PsscPackageGroupContext;
import kd.sdk.scm.pssc.packagegroup.pojo.PsscTagGroupRuleOrderInfo;

public final class PsscPackageGroupDefaultExecutor implements IPsscPackageGroupPrepareExecutor {

    @Override
    public void prepareData(PsscPackageGroupContext context) {
        // Rules are keyed by the id that the helper's doMatch looks up with a task's hander value.
        // That key becomes the suffix of every tag map key, so material 1001 under key 7 is stored
        // as "1001-7".
        Map<Long, TreeSet<PsscTagGroupRuleOrderInfo>> rules = context.getRules();
        final Set<Map.Entry<Long, TreeSet<PsscTagGroupRuleOrderInfo>>> entries = rules.entrySet();
        final Iterator<Map.Entry<Long, TreeSet<PsscTagGroupRuleOrderInfo>>> iterator = entries.iterator();
        //获取全量数据，加载到缓存中
        Set<Long> categoryIds = new HashSet<>(16);
        Set<Long> materialIds = new HashSet<>(16);
        //根据采购员及物料的打标结果 map格式：<物料id-采购员,打标组>
        Map<String, String> materialToTag = new HashMap<>(16);
        //根据采购员及物料分类的打标结果 map格式：<物料分类id-采购员,打标组>
        Map<String, String> categoryToTag = new HashMap<>(16);
        while (iterator.hasNext()) {
            final Map.Entry<Long, TreeSet<PsscTagGroupRuleOrderInfo>> next = iterator.next();
            final TreeSet<PsscTagGroupRuleOrderInfo> values = next.getValue();
            final Long key = next.getKey();
            for (PsscTagGroupRuleOrderInfo value : values) {
                // Only PsscPackageGroupRuleInfo carries special rule rows, so other rule types in
                // the same set add nothing to the maps.
                if (!(value instanceof PsscPackageGroupRuleInfo)) {
                    continue;
                }
                PsscPackageGroupRuleInfo typeValue = (PsscPackageGroupRuleInfo) value;
                List<DynamicObject> specialRule = typeValue.getSpecialRule();
                // A row may set a category, a material or both, and an id of zero means unset, so
                // a row with both ids fills both maps. A later row with the same id and key
                // replaces the earlier package group.
                for (DynamicObject info : specialRule) {
                    long categoryId = info.getLong("category_id");
                    if (categoryId != 0) {
                        categoryToTag.put(categoryId + "-" + key, info.getString("packagegroup"));
                        categoryIds.add(categoryId);
                    }
                    long materialId = info.getLong("material_id");
                    if (materialId != 0) {
                        materialToTag.put(materialId + "-" + key, info.getString("packagegroup"));
                        materialIds.add(materialId);
                    }
                }
            }
        }
        context.setMaterialHanderTag(materialToTag);
        context.setCategoryToTag(categoryToTag);

        //根据物料加载物料分类信息
        Map<Long, JSONObject> unDealTask = context.getUnDealTask();
        Iterator<Map.Entry<Long, JSONObject>> taskIterator = unDealTask.entrySet().iterator();
        while (taskIterator.hasNext()) {
            final Map.Entry<Long, JSONObject> next = taskIterator.next();
            final JSONObject value = next.getValue();
            final Long material = value.getLong("material");
            materialIds.add(material);
        }
        // The standard comes from the context's form id and filters this query and both queries in
        // getLongNumMapByCategory, so every group id used here belongs to that one standard.
        final Long standardId = MaterialGroupStandardUtils.getMaterialGroupType(context.getFormId());
        if (materialIds.size() > 0) {
            QFilter qFilter = new QFilter("standard.id", QCP.equals, standardId);
            qFilter.and("material.id", QCP.in, materialIds);
            // 查询物料的物料分类
            DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "bd_materialgroupdetail", "group.number groupnumber,group.parent.id groupparentid ,group.longnumber longnumber,group.name groupname,group.id groupid,material.id materialid", new QFilter[]{qFilter}, null);
            Map<Long, PsscMaterialGroupInfo> materialGroupInfoMap = new HashMap<>(16);
            // Each group found is also added to categoryIds so that its chain is resolved below.
            // If a material has several rows under the standard, the row read last wins in
            // materialGroupInfoMap.
            for (Row row : dataSet) {
                final Long groupId = row.getLong("groupid");
                categoryIds.add(groupId);
                //资料物料对应的物料分类
                final PsscMaterialGroupInfo groupInfo = new PsscMaterialGroupInfo(row.getLong("groupid"), row.getLong("groupparentid"), row.getString("groupname"));
                materialGroupInfoMap.put(row.getLong("materialid"), groupInfo);
            }
            dataSet.close();
            context.setMaterialGroupInfoMap(materialGroupInfoMap);
        }

        //根据物料分类缓存物料分类上级结构
        if (categoryIds.size() > 0) {
            final Map<Long, LinkedList<PsscMaterialGroupInfo>> longNumMapByCategory = getLongNumMapByCategory(categoryIds, standardId);
            context.setLongNumMapByCategory(longNumMapByCategory);
        }
    }

    /**
     * Returns, for each category id, the groups named by the segments of its long number, in
     * segment order, using two queries: one for the long numbers and one for the groups behind
     * every segment.
     */
    private Map<Long, LinkedList<PsscMaterialGroupInfo>> getLongNumMapByCategory(Set<Long> categoryIds, Long standardId) {
        //物料上级结构
        Map<Long, LinkedList<PsscMaterialGroupInfo>> resultList = new HashMap<>();
        Map<Long, LinkedList<String>> longNumbers = new HashMap<>();
        Set<String> numbers = new HashSet<>();
        QFilter qFilter = new QFilter("id", QCP.in, categoryIds);
        qFilter.and("standard", QCP.equals, standardId);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("PsscCommonUtils_number",
                "bd_materialgroup", "id,number,longnumber", new QFilter[]{qFilter}, null)) {
            for (Row row : dataSet) {
                // A list is created for every category row even when its long number is blank, so
                // such an id still gets an empty entry in the result, provided some other category
                // supplied numbers.
                LinkedList<String> segments = longNumbers.get(row.getLong("id"));
                if (segments == null) {
                    segments = new LinkedList<>();
                    longNumbers.put(row.getLong("id"), segments);
                }
                if (!StringUtils.isNotBlank(row.getString("longnumber"))) {
                    continue;
                }
                // The long number is split on "!" into group numbers, so "01!0101!010101" gives
                // 01, 0101 and 010101. All segments go into one set, so the second query fetches
                // each number only once.
                String[] split = row.getString("longnumber").split("!");
                for (int i = 0; i < split.length; i++) {
                    segments.add(split[i]);
                    numbers.add(split[i]);
                }
            }
        }
        // If no row had a non-blank long number, the result stays empty and has no entry even for
        // the categories that were found.
        if (numbers.size() > 0) {
            Map<String, PsscMaterialGroupInfo> categoryNumber = new HashMap<>();
            //查数据库物料分类“编码+ID+名称+上级分类”
            qFilter = new QFilter("number", QCP.in, numbers);
            qFilter.and("standard", QCP.equals, standardId);
            try (DataSet dataSet = QueryServiceHelper.queryDataSet("PsscCommonUtils_group", "bd_materialgroup", "id,parent,name,number", new QFilter[]{qFilter}, null)) {
                for (Row row : dataSet) {
                    // If several groups under the standard share a number, the one read last is
                    // kept.
                    categoryNumber.put(row.getString("number"), new PsscMaterialGroupInfo(row.getLong("id"), row.getLong("parent"), row.getString("name")));
                }
            }
            for (Iterator<Map.Entry<Long, LinkedList<String>>> iterator = longNumbers.entrySet().iterator(); iterator.hasNext(); ) {
                final Map.Entry<Long, LinkedList<String>> next = iterator.next();
                Long key = next.getKey();
                LinkedList<PsscMaterialGroupInfo> groupInfos = resultList.get(key);
                if (groupInfos == null) {
                    groupInfos = new LinkedList<>();
                    resultList.put(key, groupInfos);
                }
                LinkedList<String> value = next.getValue();
                // Segment order is kept in each list, and a segment with no matching group is
                // skipped rather than leaving a gap.
                for (String s : value) {
                    PsscMaterialGroupInfo groupInfo = categoryNumber.get(s);
                    if (groupInfo == null) {
                        continue;
                    }
                    groupInfos.add(groupInfo);
                }
            }
        }
        return resultList;
    }

}
