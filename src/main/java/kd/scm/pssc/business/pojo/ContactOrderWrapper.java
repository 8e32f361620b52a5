/*
 * Finds valid purchase contracts for a set of tasks and turns the matched rows into parameters for
 * generating orders. getContactDataSet queries tasks, then requisition entries by the tasks'
 * source entries, then contracts by the tasks' materials and purchase orgs. It joins tasks to
 * contracts on material, lets the extension plugin filter and removes duplicates, then joins the
 * requisition entries back. The three property maps pair each query field with its alias, and
 * every later join, grouping and sort refers to those aliases. A caller then uses makeOrderRowKey
 * to pick a group for each result row, and wrapBotpParam to add that row to the group's parameter
 * map.
 */
package kd.scm.pssc.business.pojo;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.FilterFunction;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.extplugin.PluginProxy;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.util.JSONUtils;
import kd.sdk.scm.pssc.task.IReqContactOrderHandler;

public class ContactOrderWrapper {

    /**
     * 合同转订单业务处理扩展插件
     */
    PluginProxy<IReqContactOrderHandler> pluginProxy = PluginProxy.create(new IReqContactOrderHandler() {
        // This anonymous handler is the default given to PluginProxy.create. Its property and
        // filter hooks leave their arguments untouched, and makeOrderRowKey hands back the key it
        // receives.
        @Override
        public void preContactProperties(Map<String, String> map) {
        }

        @Override
        public void preTaskProperties(Map<String, String> map) {
        }

        @Override
        public void preReqProperties(Map<String, String> map) {
        }

        @Override
        public void preDealContactQFilter(QFilter qFilter) {
        }

        @Override
        public String makeOrderRowKey(DynamicObject dynamicObject, String rowKey) {
            return rowKey;
        }

        @Override
        public void wrapBOTPParam(DynamicObject dynamicObject, Map<String, Object> paramMap, Map<String, String> param) {
        }
    }, IReqContactOrderHandler.class, "SCM_PSSC_TASK_CONTACTTOORDER", null);

    /**
     * 获取采购合同数据和任务的交集
     *
     * @param handleIds 任务id集合
     * @return 交集数据
     */
    public DataSet getContactDataSet(Set<Long> handleIds) {

        // 根据任务id获取任务数据
        if (handleIds == null) {
            // A null id set yields null rather than a data set. An empty set still runs the
            // queries with an empty "in" list.
            return null;
        }

        // The select string aliases every task field, for example "srcentryid
        // tasksrcentryid_repeat". The join and sort below rely on those aliases.
        QFilter qfilter = new QFilter("id", "in", handleIds);
        Map<String, String> taskProperties = getTaskProperties();
        String taskSelect = getSelectInfo(taskProperties);

        DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "pssc_mytask", taskSelect, new QFilter[]{qfilter}, null);

        // 获取请购单数据。通过任务数据中的来源单据分录来查找请购单分录数据。
        DataSet copy = dataSet.copy();
        // The loop reads a copy so that dataSet can still be joined with the contracts further
        // down. A null value read from a row is added to its set like any other.
        Set<Long> reqEntryIds = new HashSet<>(handleIds.size());
        Set<Long> orgIds = new HashSet<>(handleIds.size());
        Set<Long> materials = new HashSet<>(handleIds.size());
        for (Row row : copy) {
            reqEntryIds.add(row.getLong("tasksrcentryid_repeat"));
            Long material = row.getLong("taskmaterial_repeat");
            materials.add(material);
            Long purorg = row.getLong("purorg_repeat");
            orgIds.add(purorg);
        }

        Map<String, String> reqProperties = getReqProperties();
        String selectInfo = getSelectInfo(reqProperties);
        DataSet reqDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "pm_purapplybill", selectInfo,
                new QFilter[]{new QFilter("billentry.id", "in", reqEntryIds)}, null);

        List<Object[]> lists = new ArrayList<>();
        // The row meta changed here is the one used at the end to rebuild the requisition rows in
        // memory. So reqentryid is typed as a string in the data set that is joined on
        // tasksrcentryid_repeat.
        reqDataSet.getRowMeta().getField("reqentryid").setDataType(DataType.StringType);
        Field[] fields = reqDataSet.getRowMeta().getFields();
        // Each requisition row is copied into an Object[] in field order, so the data survives
        // closing reqDataSet right after.
        for (Row row : reqDataSet) {
            Object[] objects = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                objects[i] = row.get(fields[i].getName());
            }
            lists.add(objects);
        }
        reqDataSet.close();

        // 获取采购合同数据。通过任务数据中的物料和组织来查找采购合同数据
        QFilter qFilter = getContactQFilter(materials, orgIds);
        Map<String, String> contactProperties = getContactProperties();
        String contactSelect = getSelectInfo(contactProperties);
        DataSet contactDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "conm_purcontract", contactSelect, new QFilter[]{qFilter}, null);

        // 按物料将任务与采购合同取交集
        DataSet taskContactDataSet = dataSet.join(contactDataSet, JoinType.INNER).on("taskmaterial_repeat", "contactmaterial").select(taskProperties.values().toArray(new String[]{}), contactProperties.values().toArray(new String[]{})).finish();

        // 由扩展插件过滤交集数据
        DataSet resultSet = taskContactDataSet.where(new FilterFunction() {
            @Override
            public boolean test(Row row) {
                // The row is kept only when the first result returned by the plugin call is true.
                List<Boolean> booleans = pluginProxy.callReplaceIfPresent(handler -> handler.test(row));
                return booleans.get(0);
            }
        });

        // 去重
        contactProperties.remove("suitentry.suitorg");
        // Contract aliases that are blank, such as a value a plugin cleared, are left out of the
        // grouping. Task aliases are used as they are.
        List<String> contactFields = contactProperties.values().stream().filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList());
        List<String> groupFieldList = taskProperties.values().stream().collect(Collectors.toList());
        groupFieldList.addAll(contactFields);
        String[] groupFields = groupFieldList.toArray(new String[]{});
        // The grouping has no aggregates, so it acts as a distinct over every task and contract
        // column.
        DataSet groupedDataSet = resultSet.groupBy(groupFields).finish();

        // 关联请购单分录数据
        Algo algo = Algo.create(this.getClass().getName());
        RowMeta rowMeta = new RowMeta(fields);
        // The in-memory requisition rows reuse the field layout captured earlier. The inner join
        // drops any task row whose source entry has no matching requisition entry.
        DataSet reqEntryDataSet = algo.createDataSet(lists, rowMeta);
        DataSet joinedDataSet = groupedDataSet.join(reqEntryDataSet, JoinType.INNER).on("tasksrcentryid_repeat", "reqentryid").select(groupFields, rowMeta.getFieldNames()).finish();
        // Sorted by task number, then by contract valid date ascending. The data sets it is built
        // from stay open for it; the caller closes it.
        return joinedDataSet.orderBy(new String[]{"tasknumber_repeat", "validdate asc"});
    }

    /**
     * 获取请购单的字段属性
     *
     * @return 字段属性集合
     */
    public Map<String, String> getReqProperties() {
        // Each key is the field path to query and each value is the alias it is read under.
        // reqentryid must stay, because the final join and the string retyping both depend on it.
        Map<String, String> reqProperties = new HashMap<>();
        reqProperties.put("billentry.id", "reqentryid");
        reqProperties.put("billentry.joinqty", "reqjoinqty");
        // 扩展插件可调整字段属性
        pluginProxy.callReplaceIfPresent(handler -> {
            handler.preReqProperties(reqProperties);
            return null;
        });
        return reqProperties;
    }

    /**
     * 获取采购合同的查询过滤条件
     *
     * @param materials 分组的物料id集合
     * @param orgIds    分组的组织id集合
     * @return 过滤条件
     */
    private QFilter getContactQFilter(Set<Long> materials, Set<Long> orgIds) {
        // A contract must meet every condition added here. The status and type codes are compared
        // literally.
        QFilter qFilter = new QFilter("billentry.material.id", "in", materials);
        qFilter.and("billstatus", "=", "C");
        qFilter.and("closestatus", "!=", "B");
        qFilter.and("changestatus", "!=", "B");
        qFilter.and("cancelstatus", "!=", "B");
        qFilter.and("freezestatus", "!=", "B");
        qFilter.and("validstatus", "=", "B");
        // 终止状态
        qFilter.and("terminatestatus", "=", "A");
        // 业务类型
        qFilter.and("type.biztype.number", "!=", "113");
        // 合同类型
        qFilter.and("type.number", "!=", "SCXY");
        // 适用范围
        QFilter qf1 = new QFilter("suitscope", "=", "A").and("org", "in", orgIds);
        // Suit scope A needs the contract org among the tasks' orgs. Scope B also accepts a match
        // in a suit-entry org. Scope C adds no org condition.
        QFilter qf2 = new QFilter("suitscope", "=", "B").and(new QFilter("org", "in", orgIds).or("suitentry.suitorg", "in", orgIds));
        QFilter qf3 = new QFilter("suitscope", "=", "C");
        QFilter finQF = qf1.or(qf2).or(qf3);
        qFilter.and(finQF);

        // 有效日期（采购合同的生效日期内的才查询过来）
        Date today = TimeServiceHelper.today();
        // The timestamp is today from TimeServiceHelper, with its fractional seconds cleared. The
        // contract's business period must contain it, and both ends are inclusive.
        Timestamp timestamp = new Timestamp(today.getTime());
        timestamp.setNanos(0);
        qFilter.and("biztimebegin", "<=", timestamp);
        qFilter.and("biztimeend", ">=", timestamp);
        // The plugin runs after every built-in condition is in place, so it receives the complete
        // filter and can narrow it further.
        pluginProxy.callReplaceIfPresent(handler -> {
            handler.preDealContactQFilter(qFilter);
            return null;
        });
        return qFilter;
    }

    /**
     * 获取任务表reqMap数据KEY对应字段
     *
     * @return key-value
     */
    public Map<String, String> getTaskProperties() {
        // A plugin that changes this map must keep the taskmaterial_repeat, tasksrcentryid_repeat,
        // purorg_repeat and tasknumber_repeat aliases. The row loop, the two joins and the final
        // sort read them by name.
        Map<String, String> taskProperties = new HashMap<>();
        taskProperties.put("number", "tasknumber_repeat");
        taskProperties.put("material.id", "taskmaterial_repeat");
        taskProperties.put("materialname", "taskmaterialname_repeat");
        taskProperties.put("unit", "taskunit_repeat");
        taskProperties.put("applyqty", "taskapplyqty_repeat");
        taskProperties.put("baseqty", "baseqty_repeat");
        taskProperties.put("baseunit", "taskbaseunit_repeat");
        taskProperties.put("srcbillid", "tasksrcbillid_repeat");
        taskProperties.put("srcentryid", "tasksrcentryid_repeat");
        taskProperties.put("purorg", "purorg_repeat");
        taskProperties.put("category.id", "taskcategory_repeat");
        taskProperties.put("reqorg.id", "taskreqorg_repeat");
        taskProperties.put("reqdate", "taskreqdate_repeat");
        taskProperties.put("purorg.id", "taskpurorg_repeat");
        taskProperties.put("id", "taskid_repeat");
        // 扩展插件可调整key-value
        pluginProxy.callReplaceIfPresent(handler -> {
            handler.preTaskProperties(taskProperties);
            return null;
        });
        return taskProperties;
    }

    /**
     * 根据字段针对组成sql查询语句
     *
     * @param properties 字段
     * @return 组成的sql查询语句
     */
    private String getSelectInfo(Map<String, String> properties) {
        // Each entry becomes "key value", and the entries are joined with commas. For example, the
        // requisition map gives "billentry.id reqentryid,billentry.joinqty reqjoinqty" in HashMap
        // iteration order. An empty map gives an empty string.
        Set<Map.Entry<String, String>> entries = properties.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        List<String> property = new ArrayList<>(properties.size());
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            property.add(key + " " + value);
        }

        return String.join(",", property);
    }

    /**
     * 获取采购合同查询属性
     *
     * @return 采购合同查询属性key-value
     */
    public Map<String, String> getContactProperties() {

        // contactmaterial and validdate are needed by the join and the sort in getContactDataSet.
        // suitentry.suitorg is dropped there before grouping.
        Map<String, String> contactProperties = new HashMap<>(64);
        contactProperties.put("billentry.material.id", "contactmaterial");
        contactProperties.put("billno", "contactbillno");
        contactProperties.put("supplier.id", "contactsupplier");
        contactProperties.put("settlecurrency.id", "contactcurrency");
        contactProperties.put("billentry.price", "contactprice");
        contactProperties.put("billentry.priceandtax", "contacttaxprice");
        contactProperties.put("billentry.taxrateid", "contacttaxrateid");
        contactProperties.put("billentry.taxrate", "contacttaxrate");
        contactProperties.put("billentry.seq", "contactseq");
        // 采购合同单据体id
        contactProperties.put("billentry.id", "contactentryid");
        // 采购合同单据体行号
        contactProperties.put("billentry.lineno", "contactlineno");
        // 单据主键
        contactProperties.put("id", "contactid");
        // 适用范围
        contactProperties.put("suitscope", "suitscope");
        // 业务开始时间
        contactProperties.put("biztimebegin", "biztimebegin");
        // 业务结束时间
        contactProperties.put("biztimeend", "biztimeend");
        // 有效日期
        contactProperties.put("validdate", "validdate");
        contactProperties.put("suitentry.suitorg", "suitentry.suitorg");
        contactProperties.put("org", "org");
        // 单据分录字段：行关闭状态；行终止状态
        contactProperties.put("billentry.rowclosestatus", "billentry.rowclosestatus");
        contactProperties.put("billentry.rowterminatestatus", "billentry.rowterminatestatus");
        // 单据分录字段：累计生成订单基本数量和基本数量
        contactProperties.put("billentry.joinorderbaseqty", "billentry.joinorderbaseqty");
        contactProperties.put("billentry.baseqty", "billentry.baseqty");
        // 单据分录字段：单位
        contactProperties.put("billentry.unit.id", "contactunit");
        // 单据分录字段：数量
        contactProperties.put("billentry.qty", "contactqty");
        // 单据分录字段：累计订单数量
        contactProperties.put("billentry.joinorderqty", "contactjoinorderqty");
        // 单据类型：执行控制规则
        contactProperties.put("type.excutecontrol", "type.excutecontrol");
        // 单据名称
        contactProperties.put("billname", "contactbillname");

        // 扩展插件可调整key-value映射关系
        pluginProxy.callReplaceIfPresent(handler -> {
            handler.preContactProperties(contactProperties);
            return null;
        });
        return contactProperties;
    }

    /**
     * 生成合同转订单的分组key
     *
     * @param task 一行数据封装
     * @return 分组key
     */
    public String makeOrderRowKey(DynamicObject task) {
        // 供应商+结算币
        String key = task.getLong("contactsupplier_id") + "-" + task.getLong("contactcurrency_id");
        // 扩展插件可替换key
        List<String> keys = pluginProxy.callReplaceIfPresent(handler -> handler.makeOrderRowKey(task, key));
        if (keys != null && keys.size() > 0) {
            return keys.get(0);
        }
        return key;
    }

    /**
     * 通过生成订单服务的返回组织botp参数
     *
     * @param task 一行数据封装
     * @param paramMaps 生成订单服务的botp参数各行数据
     */
    public void wrapBotpParam(DynamicObject task, Map<String, Map<String, String>> paramMaps, String groupKey) throws IOException {

        // All rows that share a group key write into one map, which getOrCreateParam creates on
        // first use.
        Map<String, String> param = getOrCreateParam(paramMaps, groupKey);

        // This map holds one row's values and is stored below as a JSON string.
        Map<String, Object> paramMap = new HashMap<>(1024);
        paramMap.put("conbillnumber", task.getString("contactbillno"));
        paramMap.put("conbillrownum", task.getString("contactlineno"));
        paramMap.put("conbillentity", "conm_purcontract");
        paramMap.put("conbillid", task.getLong("contactid"));
        paramMap.put("baseqty", task.getBigDecimal("baseorderqty"));
        paramMap.put("qty", task.getBigDecimal("orderqty"));
        paramMap.put("baseunit", task.getLong("taskbaseunit_id"));
        paramMap.put("unit", task.getLong("taskunit_id"));
        paramMap.put("taxrateid", task.getLong("contacttaxrateid_id"));
        paramMap.put("supplier", task.getLong("contactsupplier_id"));
        // 合同分录id
        paramMap.put("conbillentryid", task.getLong("contactentryid"));
        // price_tax
        paramMap.put("priceandtax", task.getBigDecimal("contacttaxprice"));
        // price
        paramMap.put("price", task.getBigDecimal("contactprice"));
        // tax_rate
        paramMap.put("taxrate", task.getBigDecimal("contacttaxrate"));
        // 分录序号
        paramMap.put("conbillentryseq", task.getInt("contactseq"));
        // 备注
        paramMap.put("entrycomment", task.getString("remark"));

        // These head-level entries are rewritten by every row in the group. With the default
        // supplier-plus-currency key, those rows all carry the same values here.
        param.put("currency", task.getString("contactcurrency_id"));
        param.put("supplier", task.getString("contactsupplier_id"));
        param.put("reqHeadProperties", "currency,supplier,taxrateid");
        // The plugin runs before serialisation, so its changes to paramMap and param reach the
        // stored result.
        pluginProxy.callReplaceIfPresent(handler -> {
            handler.wrapBOTPParam(task, paramMap, param);
            return null;
        });
        // The row is keyed by its task's source entry id. A second row with the same id in the
        // same group replaces the first.
        param.put(task.getString("tasksrcentryid"), JSONUtils.toString(paramMap));
    }

    /**
     * When paramMaps is null, the returned map is not stored anywhere, so whatever is written to
     * it is not kept. Otherwise the map for groupKey is created and registered on first request.
     */
    private Map<String, String> getOrCreateParam(Map<String, Map<String, String>> paramMaps, String groupKey) {
        if (paramMaps == null) {
            return new HashMap<>();
        }
        Map<String, String> param = paramMaps.get(groupKey);
        if (param == null) {
            param = new HashMap<>();
            paramMaps.put(groupKey, param);
        }
        return param;
    }
}
