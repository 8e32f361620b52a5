/*
 * Matches enabled time-window settings of a bill form to bill type and org pairs, walking up an
 * org hierarchy when an org has no applicable setting of its own. buildTimeSettingOrgTree first
 * calls buildOrgTree, which reads org structure long numbers into a map of org ids to nodes that
 * hold parent ids. It then loads the pssc_plantime_setting rows onto those nodes, keyed by bill
 * type. matchNoticeInfo walks each pair with matchCircleNotice, and matchUnSubmitReqBill walks
 * each org with matchCircleNoBillType, then drops bill types for which a pm_requirapplybill record
 * was updated inside a window. A parent id of -1 ends every upward walk, and
 * getNoticeByBillTypeAndOrgId reads a notice back from either result.
 */
package kd.scm.pssc.business.helper;

import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.FilterFunction;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.org.OrgViewSchemeProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scm.pssc.business.pojo.BillTypeOrgPair;
import kd.scm.pssc.business.pojo.TimeSettingBillTypeInfo;
import kd.scm.pssc.business.pojo.TimeSettingOrgInfo;
import kd.scm.pssc.business.pojo.TimeSettingParam;
import kd.scm.pssc.common.utils.DateUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 校验时间工具类
 *
 */
public class ReqTimeSettingHelper {

    /**
     * 根据单据类型信息，业务单据组织匹配对应的规则设置信息
     * @param param 匹配参数
     */
    public static Map<BillTypeOrgPair, TimeSettingBillTypeInfo>  matchNoticeInfo(TimeSettingParam param) {
        // A null param or a null pair set yields an empty map rather than an exception.
        if (param != null && param.getBillTypeOrgInfoSet() != null) {
            Set<BillTypeOrgPair> billTypeOrgInfoSet = param.getBillTypeOrgInfoSet();
            long matchTime = param.getTimeStamp();
            // Clearing the timestamp lets buildTimeSettingOrgTree load settings for every time
            // window, because its time filter is skipped on zero. The caller's param
            // is changed here, and the saved matchTime is applied during matching instead.
            param.setTimeStamp(0L);
            Map<Long, TimeSettingOrgInfo> orgTimeSettingMap = buildTimeSettingOrgTree(param);
            Map<BillTypeOrgPair, TimeSettingBillTypeInfo> billTypeOrgPairMap = new HashMap<BillTypeOrgPair, TimeSettingBillTypeInfo>(1024);
            // Each walk starts at the pair's own org. A pair for which no setting applies gets no
            // entry, so the result can hold fewer keys than the input set.
            for (BillTypeOrgPair pair: billTypeOrgInfoSet) {
                matchCircleNotice(orgTimeSettingMap, billTypeOrgPairMap, pair.getOrgId(),pair, matchTime);
            }
            return billTypeOrgPairMap;
        }
        return new HashMap<BillTypeOrgPair, TimeSettingBillTypeInfo>(1);
    }

    /**
     * Returns, per org of the param's pairs, the bill types whose settings carry a notice and for
     * which no pm_requirapplybill record in status C or B was last updated inside a window this
     * year. The param's timestamp is not cleared here, so only settings whose window contains it
     * are loaded. paramInfo and its pair set must be non-null. The walk ignores each pair's bill
     * type and collects every bill type found, although the bill types still narrow the settings
     * query.
     */
    public static  Map<BillTypeOrgPair, TimeSettingBillTypeInfo>  matchUnSubmitReqBill(TimeSettingParam paramInfo) {
        Set<BillTypeOrgPair> billTypeOrgInfoSet = paramInfo.getBillTypeOrgInfoSet();
        Map<Long, TimeSettingOrgInfo> result = buildTimeSettingOrgTree(paramInfo);
        Map<BillTypeOrgPair, TimeSettingBillTypeInfo> finalResult = new HashMap<BillTypeOrgPair, TimeSettingBillTypeInfo>(1024);
        Set<Long> orgIds = new HashSet<>(billTypeOrgInfoSet.size());
        for (BillTypeOrgPair pair: billTypeOrgInfoSet) {
            long orgId = pair.getOrgId();
            orgIds.add(orgId);
            // The org is passed twice: once as the current node, and once as the origin under
            // whose key every found bill type is stored.
            matchCircleNoBillType(result, finalResult, orgId, orgId, paramInfo.getTimeStamp());
        }
        // Each row follows the RowMeta fields below, in order: org, notice, begin, end, bill type
        // and setting id. Windows exist only when isIncludeDetail is set, because
        // buildBillTypeInfo adds them only then.
        List<Object[]> params = new ArrayList<>();
        finalResult.forEach((typeAndOrg, info) -> {
            Set<Range<Long>> ranges = info.getRangeSet().asRanges();

            // One row per time window; a setting without one adds no row.
            for (Range<Long> range:ranges) {
                Object[] param = new Object[6];
                param[0] = typeAndOrg.getOrgId();
                param[1] = info.getNotice();
                param[2] = range.lowerEndpoint();
                param[3] = range.upperEndpoint();
                param[4] = typeAndOrg.getBillTypeId();
                param[5] = info.getTimeSettingId();
                params.add(param);
            }
        });
        // Both dataset queries are skipped when no matched setting has a time window.
        if (params.size() > 0) {
            Algo algo = Algo.create("ReqTimeSettingServiceImpl_Setting");
            DataSet timeSettingDataSet = algo.createDataSet(params,
                    new RowMeta(new Field[] {new Field("orgid", DataType.LongType),
                            new Field("notice", DataType.StringType),
                            new Field("begin", DataType.LongType),
                            new Field("end", DataType.LongType),
                            new Field("billtypeid", DataType.LongType),
                            new Field("timesettingid", DataType.LongType)}));

            // Only bills of the param's orgs that were last updated on or after
            // DateUtil.getCurrYearFirst() are candidates.
            QFilter qFilter = new QFilter("billstatus", "in", new String[]{"C", "B"});
            qFilter.and("org", "in", orgIds);
            qFilter.and("lastupdatetime", ">=",DateUtil.getCurrYearFirst());
            DataSet reqBillDataSet = QueryServiceHelper.queryDataSet("ReqTimeSettingServiceImpl",
                    "pm_requirapplybill",
                    "id,org,billstatus,billtype,lastupdatetime",
                    new QFilter[] {qFilter},
                    null);

            // The left join keeps setting rows that have no matching bill. Those rows carry a null
            // lastupdatetime and are dropped by the filter below.
            DataSet joinedDataSet = timeSettingDataSet.leftJoin(reqBillDataSet).on("orgid", "org")
                    .on("billtypeid", "billtype").select(
                            new String[] {"orgid", "notice", "begin", "end", "billtypeid"},
                            new String[] {"id", "lastupdatetime"}
                    ).finish();
            DataSet submittedDataSet = joinedDataSet.where(new FilterFunction() {
                @Override
                public boolean test(Row row) {
                    Date lastUpdateTime = row.getDate("lastupdatetime");
                    if ( lastUpdateTime != null ) {
                        long end = row.getLong("end");
                        long begin = row.getLong("begin");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(lastUpdateTime);
                        //将年份置为 0 后再与设置的起止时间比较
                        calendar.set(Calendar.YEAR, 0);
                        long updateTimeInMillis = calendar.getTimeInMillis();
                        // The bounds are strict, so an update at exactly begin or end does not
                        // count as inside the window.
                        if (updateTimeInMillis > begin && updateTimeInMillis < end) {
                            return true;
                        }
                    }
                    return false;
                }
            });

            // One bill inside a window is enough to remove its bill type and org pair. Removing a
            // key that is already gone changes nothing.
            for (Row row : submittedDataSet) {
                finalResult.remove(new BillTypeOrgPair(row.getLong("billtypeid"), row.getLong("orgid")));
            }
            submittedDataSet.close();
            joinedDataSet.close();
            reqBillDataSet.close();
            timeSettingDataSet.close();
        }

        return finalResult;
    }
    
    /**
     * 根据目标单据类型集合生成时间设置结构树
     *
     */
    private static Map<Long, TimeSettingOrgInfo> buildTimeSettingOrgTree(TimeSettingParam param) {
        String formId = param.getFormId();
        Set<Long> billTypes = new HashSet<>(1024);
        Set<Long> orgIds = new HashSet<>(1024);
        Set<BillTypeOrgPair> billTypeOrgInfoSet = param.getBillTypeOrgInfoSet();
        for (BillTypeOrgPair unionKey: billTypeOrgInfoSet) {
            if (unionKey != null) {
                orgIds.add(unionKey.getOrgId());
                // A bill type id of 0 marks a pair that names only an org. Its org still joins the
                // tree, but it adds nothing to the bill type filter.
                if (unionKey.getBillTypeId() == 0) {
                    continue;
                }
                billTypes.add(unionKey.getBillTypeId());
            }
        }
        String viewType = getViewType(formId);

        Map<Long, TimeSettingOrgInfo> result = new HashMap<>(1024);
        //构建结构树
        Set<Long> allOrgIds = buildOrgTree(viewType, orgIds, result);
        // Each condition below narrows the settings query. An empty bill type set adds no
        // condition, so every bill type of the form is then loaded.
        QFilter qFilter = new QFilter("billformid.number", "=", formId);
        if (billTypes.size() > 0) {
            qFilter.and("billtype.id", "in", billTypes);
        }
        // allOrgIds holds every org on the ancestor chains found by buildOrgTree, so settings made
        // at parent orgs are loaded as well.
        if (allOrgIds.size() > 0) {
            QFilter orgFilter = new QFilter("entryentity.controlorgid", "in", allOrgIds);
            qFilter.and(orgFilter);
        }
        // A timestamp of 0 loads settings of every window. Otherwise only time entries whose start
        // and end enclose the timestamp are returned.
        if (param.getTimeStamp() != 0L) {
            qFilter.and("timeentity.starttimestamp", "<=", param.getTimeStamp());
            qFilter.and("timeentity.endtimestamp", ">=", param.getTimeStamp());
        }
        qFilter.and("enable", "=", "1");
        DataSet dataSet = QueryServiceHelper.queryDataSet("ReqTimeSettingHelper.buildTimeSettingOrgTree",
                "pssc_plantime_setting",
                "id,noticetip,billtype.name billtypename,billtype.id billtype,entryentity.controlorgid controlorgid," +
                        "entryentity.control control,modifytime,timeentity.starttimestamp starttimestamp,timeentity.endtimestamp endtimestamp",
                new QFilter[] {qFilter}, "modifytime desc");
        for (Row row : dataSet) {
            Long billtype = row.getLong("billtype");
            Long controlorgid = row.getLong("controlorgid");
            // A row without a control org cannot be placed on any node.
            if (controlorgid == null || controlorgid == 0) {
                continue;
            }
            TimeSettingOrgInfo timeSettingOrgInfo = result.get(controlorgid);
            // Settings whose control org is outside the built tree are ignored.
            if (timeSettingOrgInfo != null) {
                Map<Long, TimeSettingBillTypeInfo> billTypeInfoMap = timeSettingOrgInfo.getBillTypeInfoMap();
                if (billTypeInfoMap == null) {
                    billTypeInfoMap = new HashMap<>();
                    TimeSettingBillTypeInfo billTypeInfo = buildBillTypeInfo(row, param);
                    setBillTypeInfoRangeSet(billTypeInfo, row);
                    billTypeInfoMap.put(billtype, billTypeInfo);
                } else {
                    // Rows arrive ordered by modifytime desc, so the first setting seen for an org and
                    // bill type wins. Later rows of another setting with the same key keep the
                    // existing info; rows of the same setting add their time windows.
                    TimeSettingBillTypeInfo billTypeInfo = billTypeInfoMap.get(billtype);
                    if (billTypeInfo == null) {
                        billTypeInfo = buildBillTypeInfo(row, param);
                    } else if (param.isIncludeDetail() && billTypeInfo.getTimeSettingId() == row.getLong("id")) {
                        setBillTypeInfoRangeSet(billTypeInfo, row);
                    }
                    billTypeInfoMap.put(billtype, billTypeInfo);
                }
            }
        }
        dataSet.close();
        return result;
    }

    private static TimeSettingBillTypeInfo buildBillTypeInfo(Row row, TimeSettingParam param) {
        TimeSettingBillTypeInfo billTypeInfo = new TimeSettingBillTypeInfo();
        // The control flag decides whether the setting also applies to subordinate orgs during the
        // upward walks.
        boolean subController = row.getBoolean("control");
        Long timeSettingId = row.getLong("id");
        billTypeInfo.setSubController(subController);
        billTypeInfo.setTimeSettingId(timeSettingId);
        // Without detail, the info has no notice, no name and no windows. Window checks in
        // matchCircleNotice then never match, and matchCircleNoBillType finds no notice.
        if (param.isIncludeDetail()) {
            String notice = row.getString("noticetip");
            String billTypeName = row.getString("billtypename");
            billTypeInfo.setNotice(notice);
            billTypeInfo.setBillTypeName(billTypeName);
            setBillTypeInfoRangeSet(billTypeInfo, row);
        }
        return billTypeInfo;
    }

    /**
     * Adds the row's start-end window as a closed range. A setting with several time entries
     * produces one row per entry, and so several windows. Guava's Range.closed throws
     * IllegalArgumentException when start exceeds end.
     */
    private static void setBillTypeInfoRangeSet(TimeSettingBillTypeInfo billTypeInfo, Row row) {
        Long startTimestamp = row.getLong("starttimestamp");
        Long endTimestamp = row.getLong("endtimestamp");
        if (startTimestamp != null && endTimestamp != null) {
            // A zero bound means the window is not set, so the row adds nothing.
            if (endTimestamp == 0 || startTimestamp == 0)
                return;
            billTypeInfo.getRangeSet().add(Range.closed(startTimestamp, endTimestamp));
        }
    }


    /**
     * 迭代向上查找消息设置提示进行匹配
     * @param orgTimeSettingMap 组织单据类型匹配规则
     * @param billTypeOrgPairMap 结果集对象
     * @param parentOrgId 当前组织ID
     * @param billTypeOrgPair 目标匹配规则
     */
    private static void matchCircleNotice(Map<Long, TimeSettingOrgInfo> orgTimeSettingMap, Map<BillTypeOrgPair, TimeSettingBillTypeInfo> billTypeOrgPairMap,
                                          long parentOrgId, BillTypeOrgPair billTypeOrgPair, long timeInMillis) {
        // Finds the nearest setting for the pair's bill type and stores it when the time falls
        // outside that setting's windows. Example: if the own org holds the window [100, 200] and
        // the time is 150, the time is inside, so nothing is stored and the walk stops. With a
        // time of 250 the info is stored.
        TimeSettingOrgInfo timeSettingOrgInfo = orgTimeSettingMap.get(parentOrgId);
        // An org missing from the tree, or one whose node has no setting map, ends the walk
        // without climbing.
        if (timeSettingOrgInfo != null) {
            Map<Long, TimeSettingBillTypeInfo> billTypeInfoMap = timeSettingOrgInfo.getBillTypeInfoMap();
            if (billTypeInfoMap != null) {
                TimeSettingBillTypeInfo billTypeInfo = billTypeInfoMap.get(billTypeOrgPair.getBillTypeId());
                if (billTypeInfo != null) {
                    if (parentOrgId != billTypeOrgPair.getOrgId()) {
                        // At an ancestor, the walk passes over a setting and climbs if the setting
                        // does not control subordinates, or if its window contains the time.
                        // Otherwise the setting is stored for the pair. A time of 0 never counts
                        // as inside.
                        if (!billTypeInfo.getSubController()
                                || ( timeInMillis != 0 && billTypeInfo.getRangeSet().contains(timeInMillis))) {
                            parentOrgId = timeSettingOrgInfo.getParentOrgId();
                            if (parentOrgId == -1) {
                                return;
                            }
                            matchCircleNotice(orgTimeSettingMap, billTypeOrgPairMap, parentOrgId, billTypeOrgPair, timeInMillis);
                        } else {
                            billTypeOrgPairMap.put(billTypeOrgPair, billTypeInfo);
                        }

                    } else {
                        // At the pair's own org, the setting is stored when there is no time or
                        // the time lies outside every window. A time inside a window stores
                        // nothing and does not climb.
                        if (timeInMillis == 0 || !billTypeInfo.getRangeSet().contains(timeInMillis)) {
                            billTypeOrgPairMap.put(billTypeOrgPair, billTypeInfo);
                        }
                    }
                } else {
                    // No setting exists here for this bill type, so the search moves to the
                    // parent.
                    parentOrgId = timeSettingOrgInfo.getParentOrgId();
                    if (parentOrgId == -1) {
                        return;
                    }
                    matchCircleNotice(orgTimeSettingMap, billTypeOrgPairMap, parentOrgId, billTypeOrgPair, timeInMillis);
                }
            }
        }
    }


    private static void matchCircleNoBillType(Map<Long, TimeSettingOrgInfo> timeSettingResult, Map<BillTypeOrgPair, TimeSettingBillTypeInfo> finalResult,
                                              long orgId, long originOrgId, long timeInMillis) {
        // Collects, for the origin org, every bill type that has a setting with a non-blank
        // notice. The setting may sit at the origin itself, or at an ancestor whose setting
        // controls subordinates. An existing entry for the origin is never replaced, so the
        // nearest qualifying org wins. timeInMillis is only passed along.
        TimeSettingOrgInfo timeSettingOrgInfo = timeSettingResult.get(orgId);
        if (timeSettingOrgInfo != null) {
            Map<Long, TimeSettingBillTypeInfo> billTypeInfoMap = timeSettingOrgInfo.getBillTypeInfoMap();
            if (billTypeInfoMap != null && billTypeInfoMap.size() > 0) {
                Set<Map.Entry<Long, TimeSettingBillTypeInfo>> entries = billTypeInfoMap.entrySet();
                Iterator<Map.Entry<Long, TimeSettingBillTypeInfo>> iterator = entries.iterator();
                while(iterator.hasNext()) {
                    Map.Entry<Long, TimeSettingBillTypeInfo> next = iterator.next();
                    TimeSettingBillTypeInfo info = finalResult.get(new BillTypeOrgPair(next.getKey(), originOrgId));
                    if ( info== null ) {
                        // When no notice is stored, for example because detail was off, the walk
                        // climbs instead of storing.
                        if ( orgId == originOrgId || (orgId != originOrgId && next.getValue().getSubController()) ) {
                            if (StringUtils.isNotBlank(next.getValue().getNotice())) {
                                finalResult.put(new BillTypeOrgPair(next.getKey(), originOrgId), next.getValue());
                                continue;
                            }
                        }
                        long parentOrgId = timeSettingOrgInfo.getParentOrgId();
                        if (parentOrgId == -1) {
                            continue;
                        }
                        // The recursion runs once for each unmatched entry, so a parent can be
                        // visited several times. The finalResult check stops those visits from
                        // overwriting earlier matches.
                        matchCircleNoBillType(timeSettingResult, finalResult, timeSettingOrgInfo.getParentOrgId(), originOrgId, timeInMillis);
                    }
                }
            } else {
                // An org without settings is skipped, and the walk climbs to its parent.
                long parentOrgId = timeSettingOrgInfo.getParentOrgId();
                if (parentOrgId == -1) {
                    return;
                }
                matchCircleNoBillType(timeSettingResult, finalResult, parentOrgId, originOrgId, timeInMillis);
            }
        }
    }

    /**
     * 构建组织上下级树化结构 <br>
     * 使用组织的多级number进行组织编号对想的父级匹配。 <br>
     * 匹配的时候对组织的number 进行一一映射，父级优化匹配。 <br>
     *
     */
    private static Set<Long> buildOrgTree(String viewType, Set<Long> useOrgs, Map<Long, TimeSettingOrgInfo> result) {
        // 全部包括的number，包含子节点number
        Set<String> numberSets = new HashSet<>();
        // Maps each org number to its parent number, as read from the org structure long numbers.
        Map<String, String> orgNumberTree = new HashMap<String, String>(1024);
        // With no view type, no structure is read and no ids are resolved. The tree stays empty,
        // so every settings row is later ignored.
        if (viewType != null) {
            try (DataSet ds = QueryServiceHelper.queryDataSet(ReqTimeSettingHelper.class.getName(), "bos_org_structure", "longnumber,org",
                    new QFilter[]{new QFilter("org", "in", useOrgs), new QFilter("view.number", "=", viewType)}, null);)
            {
                for (Row d : ds) {
                    String longnumber = d.getString("longnumber");
                    // For a long number with segments A, B and C, the loop below stores C to B, B
                    // to A and A to null. The separator is passed to String.split, which reads it
                    // as a regular expression.
                    String[] numbers = longnumber.split(OrgUnitServiceHelper.getOrgSeparation().getLongNumberSep());
                    // 父级number
                    for (int i = numbers.length - 1; i >= 0; i--) {
                        if (i-1 >= 0) {
                            buildOrgNumberTree(orgNumberTree, numbers[i], numbers[i-1]);
                        } else {
                            buildOrgNumberTree(orgNumberTree, numbers[i], null);
                        }
                    }
                    // Every segment, ancestors included, is collected so that its org id is looked
                    // up as well.
                    numberSets.addAll(Arrays.asList(numbers.clone()));
                }
            }
        }
        Map<String, Long> numberLongMap = new HashMap<String, Long>();
        Set<Long> orgIds = new HashSet<>();
        if (numberSets.size() > 0) {
            // Segment numbers are resolved to org ids. A number with no bos_org record gets no id
            // and later counts as a missing parent.
            try (DataSet ds = QueryServiceHelper.queryDataSet(ReqTimeSettingHelper.class.getName(), "bos_org", "id,number",
                    new QFilter[] {new QFilter("number", "in", numberSets)}, null);) {
                for (Row d : ds) {
                    String number = d.getString("number");
                    numberLongMap.put(number, d.getLong("id"));
                    orgIds.add(d.getLong("id"));
                }
            }
        }
        // The returned ids also become the control org filter of the settings query.
        preBuildTimeSettingOrgTree(orgNumberTree, numberLongMap, result);
        return orgIds;
    }

    /**
     * 初始化下组织关系树。 无树化结构和树化父子结构
     */
    private static void preBuildTimeSettingOrgTree(Map<String, String> orgNumberTree,
                                                   Map<String, Long> numberLongMap,
                                                   Map<Long, TimeSettingOrgInfo> result) {
        // Creates one node per resolved org id and keeps any node already in result. The parent id
        // comes from the parent number's resolved id.
        Set<Map.Entry<String, Long>> entries = numberLongMap.entrySet();
        Iterator<Map.Entry<String, Long>> orgItr = entries.iterator();
        while (orgItr.hasNext()) {
            Map.Entry<String, Long> next = orgItr.next();
            Long value = next.getValue();
            TimeSettingOrgInfo timeSettingOrgInfo = result.get(value);
            if (timeSettingOrgInfo == null) {
                String parentNumber = orgNumberTree.get(next.getKey());
                Long parentId = numberLongMap.get(parentNumber);
                timeSettingOrgInfo = new TimeSettingOrgInfo();
                // A root mapped to null, or a parent number with no id, leads here. The resulting
                // -1 ends the upward walks in both match methods.
                if ( parentId == null ) {
                    // 设置默认值为-1。-1 说明 orgid就是父级id
                    timeSettingOrgInfo.setParentOrgId(-1L);
                } else {
                    timeSettingOrgInfo.setParentOrgId(parentId);
                }
                result.put(value, timeSettingOrgInfo);
            }
        }
    }

    /**
     * 构建组织的父级映射树 number--parent number
     */
    private static void buildOrgNumberTree(Map<String, String> orgNumberTree,
                                           String number, String parentNumber) {
        // The first parent stored for a number is kept. Because get also returns null for a number
        // stored with a null parent, a root entry can later be replaced by a parent from another
        // long number.
        String nextNumber = orgNumberTree.get(number);
        if (nextNumber == null) {
            orgNumberTree.put(number, parentNumber);
        }
    }

    /**
     * 根据单据类型和组织ID获取对象通知信息 <br>
     *
     * @param result 规则信息设置 <可以通过 matchNoticeInfo方法获取数据><br>
     * @param billTypeId 目标单据类型 <br>
     * @param orgId 目标使用组织 <br>
     */
    public static String getNoticeByBillTypeAndOrgId (Map<BillTypeOrgPair, TimeSettingBillTypeInfo> result, long billTypeId, long orgId) {
        // Returns null when the map is null or the pair has no entry; otherwise returns the stored
        // notice, which may itself be null.
        if (result != null) {
            TimeSettingBillTypeInfo billTypeInfo = result.get(new BillTypeOrgPair(billTypeId, orgId));
            if (billTypeInfo != null)
                return billTypeInfo.getNotice();
        }
        return null;
    }

    /**
     * 获取组织的视图类型
     * @param formId <目标单据>
     * @return <组织视图>
     */
    public static String getViewType(String formId) {
        // Falls back to view number 15 unless the form's main org property is an OrgProp with a
        // view scheme, in which case that scheme's number is used. The result selects which org
        // structure view buildOrgTree reads.
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(formId);
        String mainOrg = dataEntityType.getMainOrg();
        String viewType = "15";
        if (StringUtils.isNotBlank(mainOrg)) {
            DynamicProperty mainOrgPro = dataEntityType.getProperty(mainOrg);
            if (mainOrgPro instanceof OrgProp) {
                OrgViewSchemeProp orgViewScheme = ((OrgProp) mainOrgPro).getOrgViewScheme();
                if (orgViewScheme != null) {
                    viewType = orgViewScheme.getNumber();
                }
            }
        }
        return viewType;
    }


}
