/*
 * Supports bills that enter through import or API calls. billCreTypeFlag records the creation type
 * in the page cache as "1" import, "2" API create or "3" API sync, and isSkip and isImport test
 * that code. format4ImportAndApi turns the incoming payload into a Map, and marks which
 * identifying field a plain Map should be matched by.
 */
package kd.scm.pssc.business.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;

/**
 * @description 导入&Api帮助类
 */
public class BillImportHelper {
    /**
     * 用于判断单据接口类型，并放入自定义缓冲
     *
     * 1-导入
     * 2-Api创建
     * 3-Api同步
     *
     * @param pageCache
     * @param sourceDataList 当前处理单据标识源数据集合
     */
    public static void billCreTypeFlag(IPageCache pageCache, List<Map<String, Object>> sourceDataList){
        String billcretype  = "1";//源数据未标记时默认按导入处理
        // The loop keeps overwriting, so the last row with a non-null billcretype wins; rows
        // carrying "2", null, "3" give "3", and an empty list leaves "1".
        for (Map<String, Object> sourceData : sourceDataList){
            if(sourceData.get("billcretype") != null){
                billcretype = (String) sourceData.get("billcretype");
            }
        }
        // Stored under "billcretype" so later steps on the same page can read it back and pass it
        // to isSkip or isImport.
        pageCache.put("billcretype", billcretype);
    }

    /**
     * 是否为Api创建或Api同步
     */
    public static boolean isSkip(String billcretype){
        // Any other value, including null and "1", yields false.
        if ("2".equals(billcretype) || "3".equals(billcretype)) {
            return true;
        }
        return false;
    }


    public static boolean isImport(String billcretype){
        // Only "1" counts, so null or a code outside 1 to 3 is neither import nor skipped.
        if("1".equals(billcretype)){
            return true;
        }
        return false;
    }

    /**
     * @description 格式化导入以及Api创建逻辑
     * @param sourceData 传入的源数据对象
     * @return Map<?, ?>.class
     */
    public static Map<?, ?> format4ImportAndApi(Object sourceData) {
        // 判断对象是否为JSONObject类型
        if (sourceData instanceof JSONObject) {
            // 若为JSONObject类型，则对其进行序列化操作，并将结果序列化成字符串转换为Map类型
            return (Map<?, ?>) SerializationUtils.fromJsonString(sourceData.toString(), Map.class);
        }
        else if (sourceData instanceof Map) {
            // 若为Map类型，则标记导入属性后返回原对象
            Map<String, String> propMap = (Map<String, String>) sourceData;
            // Checks run in priority order and only the first present key is recorded as
            // "importprop"; a map holding both "id" and "name" gets "id", and a map with none of
            // the four keys is returned unmarked. The caller's map itself is modified.
            if (propMap.get("operatornumber") != null) {
                propMap.put("importprop", "operatornumber");
            } else if (propMap.get("id") != null) {
                propMap.put("importprop", "id");
            } else if (propMap.get("number") != null) {
                propMap.put("importprop", "number");
            } else if (propMap.get("name") != null) {
                propMap.put("importprop", "name");
            }
            // A fastjson JSONObject is also a Map, but the earlier JSONObject test catches it
            // first, so it becomes a fresh Map and never gets "importprop".
            return (Map<?, ?>) sourceData;
        }
        else if (sourceData instanceof JSONArray) {
            // 若为JSONArray类型，将其转换为Map类型
            List<Object> list = new ArrayList<>(((JSONArray) sourceData).size());
            Map<String, Object> propMap = new HashMap<>(((JSONArray) sourceData).size());
            JSONArray jsonArray = (JSONArray) sourceData;
            for (int i = 0; i < jsonArray.size(); i++) {
                Object item = jsonArray.toArray()[i];
                list.add(item);
            }
            // Array elements are copied in order into a new list under "sourceData", the same key
            // the ArrayList branch uses, so callers read list input from one place.
            propMap.put("sourceData", list);
            return propMap;
        }
        else if (sourceData instanceof ArrayList) {
            // 若为ArrayList类型，将其转换为Map类型
            Map<String, Object> propMap = new HashMap<>(((ArrayList<?>) sourceData).size());
            // The ArrayList itself, not a copy, is stored under "sourceData".
            propMap.put("sourceData", sourceData);
            return propMap;
        }
        // 若不为以上任何类型，则返回null
        return null;
    }
}
