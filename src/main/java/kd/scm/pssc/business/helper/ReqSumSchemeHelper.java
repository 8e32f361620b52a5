/*
 * Static helpers for purchase requirement summarization: they check for
 * requirement-bill-to-requirement-bill conversion rules, pick the summary scheme to use, and read
 * summary path settings and requirement bills, collecting ids into lists, maps and sets. Each
 * query method opens its DataSet in try-with-resources so it is closed once the loop ends. The
 * methods share no state; getDefaultReqSumScheme wraps getDefaultRequireSumScheme, and the public
 * getReqSumOrgSet delegates to its private overload.
 */
package kd.scm.pssc.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;

public class ReqSumSchemeHelper {

    /**
     * 判断是否存在已启用且可见的请购单到请购单的转换规则
     */
    public static boolean judgeReqToReqBotpRule() {
        // Source and target entity are both pm_requirapplybill, so only rules from a requirement
        // bill to a requirement bill are considered.
        List<ConvertRuleElement> ruleElements = ConvertMetaServiceHelper.loadRules("pm_requirapplybill", "pm_requirapplybill");
        if (ruleElements == null || ruleElements.isEmpty()) {
            return false;
        }
        int size = ruleElements.size();
        ConvertRuleElement ruleElement;
        for (int i = 0; i < size; i++) {
            ruleElement = ruleElements.get(i);
            // A rule counts only when it is both enabled and visible; the first such rule ends the
            // scan with true.
            if (ruleElement.isEnabled() && ruleElement.isVisibled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按逗号分割成单据id数组，空串或null返回null
     */
    public static String[] convertStrToArray(String s) {
        String[] strArray = null;
        if (s != null && !"".equals(s)) {
            // String.split drops trailing empty pieces and trims nothing, so "1,2," gives
            // ["1","2"] while "1, 2" gives ["1"," 2"].
            strArray = s.split(",");
        }
        return strArray;
    }

    /**
     * 得到系统默认的需求汇总方案，没有时返回0
     **/
    public static Long getDefaultReqSumScheme() {
        Long defaultID = getDefaultRequireSumScheme();
        if (defaultID == null) {
            // Null is mapped to 0L so callers always receive a non-null id.
            defaultID = 0L;
        }
        return defaultID;
    }


    /**
     * 取启用的默认需求汇总方案，没有默认方案时取第一个启用的方案
     */
    public static Long getDefaultRequireSumScheme() {
        Long defaultID = null;
        QFilter enableFilter = new QFilter("enable", "=", "1");
        // Only schemes with enable = 1 are loaded; the result map is keyed by primary key.
        Map<Object, DynamicObject> loadFromCache = BusinessDataServiceHelper.loadFromCache("pm_reqsumscheme", "id,isdefault,enable", new QFilter[]{enableFilter});
        if (loadFromCache == null || loadFromCache.isEmpty()) {
            return defaultID;
        }
        int i = 0;
        for (DynamicObject scheme : loadFromCache.values()) {
            boolean isDefault = scheme.getBoolean("isdefault");
            if (isDefault) {
                // The primary key is cast to Long, so the scheme's key must be a Long.
                return (Long) scheme.getPkValue();
            }
            // The first scheme seen is kept as a fallback, but a scheme flagged isdefault found
            // later still wins through the early return. For example, A (not default) then B
            // (default) returns B; if neither is default, A is returned. Which scheme is first
            // depends on the map's iteration order.
            if (i == 0) {
                defaultID = (Long) scheme.getPkValue();
            }
            i++;
        }
        return defaultID;
    }

    /**
     * 获取组织下启用的需求汇总路径id列表
     * @param org 组织id
     */
    public static List<Long> getReqSumPathList(Long org) {
        QFilter qFilter = new QFilter("org", "=", org);
        qFilter.and("enable", "=", "1");
        List<Long> bizListColl = new ArrayList<Long>(16);
        try (DataSet bizList = QueryServiceHelper.queryDataSet("ReqSumSchemeHelper", "pm_reqpathsettings",
                "id", qFilter.toArray(), null)) {
            for (Row row : bizList) {
                bizListColl.add(row.getLong("id"));
            }
        }
        return bizListColl;
    }

    /**
     * 获取 采购申请 单 的 行id 列表
     * @param reqIdList 采购申请单id集合
     */
    public static List<Long> getPurReqEntryIdList(Set<Long> reqIdList) {
        QFilter filter = new QFilter("id", "in", reqIdList);

        List<Long> bizListColl = new ArrayList<Long>(16);
        // A bill with n entries yields n rows, so the list holds one entry id per entry, not per
        // bill.
        try (DataSet bizList = QueryServiceHelper.queryDataSet("ReqSumSchemeHelper", "pm_requirapplybill",
                "id,billentry.id", filter.toArray(), null)) {
            for (Row row : bizList) {
                bizListColl.add(row.getLong("billentry.id"));
            }
        }
        return bizListColl;
    }

    /**
     * 获取 采购申请 单 的 行id 到 单据id 的映射
     * @param reqIdList 采购申请单id集合
     */
    public static Map<Long, Long> getPurReqEntryIdMap(Set<Long> reqIdList) {
        QFilter filter = new QFilter("id", "in", reqIdList);

        Map<Long,Long> sourceIdMap = new HashMap<>(16);
        try ( DataSet bizList = QueryServiceHelper.queryDataSet("ReqSumSchemeHelper", "pm_requirapplybill",
                "id,billentry.id", filter.toArray(), null)) {
            for (Row row : bizList) {
                // The map is keyed by entry id with the owning bill id as value.
                sourceIdMap.put(row.getLong("billentry.id"),row.getLong("id"));
            }
        }
        return sourceIdMap;
    }


    /**
     * 查询采购组织 和子一级组织的分录，并把采购组织子一级组织id放入Set集合并返回
     *
     * @param org 采购组织id
     * @param reqPath 汇总路径id
     */
    public static Set<Long> getReqSumOrgSet(Long org, Long reqPath) {
        QFilter qFilter = new QFilter("org", "=", org);
        // Both org and path id must match, so a path belonging to another org contributes no
        // entries and the result is just the org itself.
        qFilter.and("id", "=", reqPath);
        return getReqSumOrgSet(qFilter, org);
    }

    /**
     * 查询采购组织分录，并把采购组织和分录的采购组织id放入Set集合并返回
     *
     * @param qFilter 汇总路径过滤条件
     * @param org 采购组织id
     */
    private static Set<Long> getReqSumOrgSet(QFilter qFilter, Long org) {

        String entryField = "entryentity".concat(".").concat("bdorg");
        Set<Long> bizListColl = new HashSet<>(16);
        try ( DataSet bizList = QueryServiceHelper.queryDataSet("ReqSumSchemeHelper", "pm_reqpathsettings",
                entryField, qFilter.toArray(), null)) {
            for (Row row : bizList) {
                bizListColl.add(row.getLong(entryField));
            }
        }
        // The org is added after the query, so the set is never empty even when no entry rows
        // match, and an org already present from the entries is not duplicated.
        bizListColl.add(org);
        return bizListColl;
    }

    /**
     * 获取汇总路径分录里的部门和传入的汇总部门
     *
     * @param sumPathId 汇总路径id
     * @param sumDeptId 汇总部门id
     */
    public static Set<Long> getReqSumDeptSet(Long sumPathId, Long sumDeptId) {
        String dept = "entryentity".concat(".").concat("dept");
        Set<Long> deptSet = new HashSet<Long>(16);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("ReqSumSchemeHelper", "pm_reqpathsettings",
                dept, new QFilter("id", "=", sumPathId).toArray(), null)) {
            for (Row row : dataSet) {
                deptSet.add(row.getLong(dept));
            }
        }
        // As with the org set, the given department is added after the query, so it appears even
        // when the path has no entries.
        deptSet.add(sumDeptId);
        return deptSet;
    }

}
