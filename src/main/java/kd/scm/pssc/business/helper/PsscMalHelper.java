/*
 * Pushes purchase-application entries to the mall purchase-plan business service, then prepares a
 * form that opens the resulting plans. malPurchase maps each task's srcentryid to
 * purchase-application bill entries and groups each entry's id and joinqty by bill id. It then
 * invokes the service and stores the returned plan ids in the operation option as a
 * comma-separated string under malPlanIds. getMalPurchaseShowParameter later reads that string
 * back from the FormOperate's option, together with a JSON selectedRows map, and builds a
 * new-window mal_purchase form parameter. It finds plan ids only after malPurchase has run on the
 * same OperateOption.
 */
package kd.scm.pssc.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class PsscMalHelper {
    private static final Log log = LogFactory.getLog(PsscMalHelper.class);
    public static final String MAL_PLAN_ID_KEY = "malPlanIds";
    public static final String SELECTED_ROWS_KEY = "selectedRows";
    public static Map<String, Object> malPurchase(OperateOption option, ExtendedDataEntity[] dataEntities){
        Map<String, List<Map<String, Object>>> param = new HashMap<>(dataEntities.length << 1);
        ArrayList<Long> srcentryidList = new ArrayList<>();
        for(ExtendedDataEntity dataEntity:dataEntities) {
            DynamicObject task = dataEntity.getDataEntity();
            String srcentryid = task.getString("srcentryid");
            // Each srcentryid string is parsed as a long, so a null or non-numeric value throws
            // NumberFormatException.
            srcentryidList.add(Long.parseLong(srcentryid));
        }
        QFilter filter = new QFilter("billentry.id", "in", srcentryidList);

        // The aliases entryid and joinqty are the keys that buildMalPlanParam reads from each row.
        DynamicObjectCollection purApplyBills = QueryServiceHelper.query("pm_purapplybill", "id, billentry.id entryid, billentry.joinqty joinqty", filter.toArray());
        buildMalPlanParam(param, purApplyBills);
        // When no bill entries match, null is returned and the service is never called.
        if (param.isEmpty()) {
            return null;
        }
        Map<String,Object> serviceResult = pushMalPlan(param);
        if(serviceResult==null){
            return null;
        }
        Boolean success = (Boolean)serviceResult.get("success");
        // A null or false success flag returns the raw service result, so the caller still
        // receives the failure response.
        if(success==null || !success){
            return serviceResult;
        }
        List<Long> result = (List<Long>)serviceResult.get("result");
        // A successful call with no plan ids returns null and stores nothing in the option.
        if(result==null || result.isEmpty()){
            return null;
        }
        // For example, plan ids [11, 12] are stored as "11,12".
        option.setVariableValue(MAL_PLAN_ID_KEY,longCollection2Str(result));
        return serviceResult;
    }

    public static FormShowParameter getMalPurchaseShowParameter(EventObject e){
        String malPlanIdStr = getCustomParam(e,MAL_PLAN_ID_KEY);
        // Null when malPurchase stored no plan ids or the event source is not a FormOperate.
        if(malPlanIdStr==null){
            return null;
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setCustomParam(MAL_PLAN_ID_KEY,string2LongList(malPlanIdStr));
        showParameter.setFormId("mal_purchase");
        Map<String, List<String>> selectedEntryIdMap = getSelectedEntryIdMap(e);
        if(selectedEntryIdMap!=null && !selectedEntryIdMap.isEmpty()){
            // Entry ids from every key of the selected-rows map are merged into one set, which
            // drops duplicates.
            Set<String> srcEntryIds = new HashSet<>(16);
            for(List<String> value:selectedEntryIdMap.values()){
                srcEntryIds.addAll(value);
            }
            showParameter.setCustomParam("srcentryids",srcEntryIds);
        }
        showParameter.getOpenStyle().setShowType(ShowType.NewWindow);
        return showParameter;
    }

    public static String getCustomParam(EventObject eventObject, String key) {
        Object source = eventObject.getSource();
        // Only a FormOperate source carries an OperateOption to read from; any other source yields
        // null.
        if (source instanceof FormOperate) {
            return getCustomParam(((FormOperate) source).getOption(),key);
        }
        return null;
    }

    private static void buildMalPlanParam(Map<String, List<Map<String, Object>>> param, DynamicObjectCollection purApplyBills) {

        for (DynamicObject row : purApplyBills) {
            // Rows are grouped by bill id string; for example two entries of bill 5 yield key "5"
            // with two maps, each holding entryid and joinqty.
            List<Map<String, Object>> paramlist = param.get(row.getString("id"));

            if (paramlist == null) {
                ArrayList<Map<String, Object>> infoList = new ArrayList<>();
                HashMap<String, Object> entryinfoMap = new HashMap<>();
                entryinfoMap.put("entryid", row.get("entryid"));
                entryinfoMap.put("joinqty", row.get("joinqty"));
                infoList.add(entryinfoMap);
                param.put(row.getString("id"), infoList);
            } else {
                HashMap<String, Object> entryinfoMap = new HashMap<>();
                entryinfoMap.put("entryid", row.get("entryid"));
                entryinfoMap.put("joinqty", row.get("joinqty"));
                paramlist.add(entryinfoMap);
            }
        }

    }
    private static Map<String, Object> pushMalPlan(Map<String, List<Map<String, Object>>> param) {
        log.info("采购申请单调用商城采购计划微服务 参数："+param);
        // Invokes pushMalPlan on MalPushPlanService in the "scm"/"mal" app with the grouped map as
        // its single argument, and casts the reply to a map.
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("scm", "mal", "MalPushPlanService", "pushMalPlan", new Object[] { param });
        log.info("采购申请单调用商城采购计划微服务 返回值："+result);
        return result;
    }
    private static String longCollection2Str(Collection<Long> collection){
        return collection.stream().map(Object::toString)
                .collect(Collectors.joining(","));
    }
    private static List<Long> string2LongList(String str){
        // Reverses longCollection2Str, so "11,12" gives [11, 12]; an empty or non-numeric piece
        // throws NumberFormatException.
        return Arrays.stream(str.split(","))
                .map(Long::parseLong)
                .collect(Collectors.toList());
    }
    private static Map<String,List<String>> getSelectedEntryIdMap(EventObject e){
        String param = getCustomParam(e,SELECTED_ROWS_KEY);
        if(param==null){
            // A missing selectedRows value gives an empty map, not null.
            return new HashMap<>(2);
        }
        // The JSON is parsed into a raw Map whose values are then treated as lists of entry id
        // strings.
        return SerializationUtils.fromJsonString(param,Map.class);
    }
    private static String getCustomParam(OperateOption option, String key) {
        // Returns null when the key is absent from the option.
        return option.getVariableValue(key,null);
    }
}
