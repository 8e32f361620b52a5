// Stand-in for the platform's parameter service: app parameters are records of bos_app_param in the store.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.ParamOperationResult;
import kd.bos.orm.DataStore;

public class SystemParamServiceHelper {

    private static final String ENTITY = "bos_app_param";

    // Records: {"appid": "pm", "orgid": 100, "key": "reportcontrol", "value": true}. A record without
    // orgid holds for every org; one with the asked org's id overrides it.
    public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
        Map<String, Object> values = new HashMap<>();
        Map<String, Object> orgValues = new HashMap<>();
        for (DynamicObject rec : DataStore.list(ENTITY)) {
            if (!param.getAppId().equals(rec.getString("appid"))) {
                continue;
            }
            if (rec.get("orgid") == null) {
                values.put(rec.getString("key"), rec.get("value"));
            } else if (sameOrg(rec, param.getOrgId())) {
                orgValues.put(rec.getString("key"), rec.get("value"));
            }
        }
        values.putAll(orgValues);
        return values;
    }

    /** Saves every value under the param's app and org; the texts "true"/"false" are kept as Booleans. */
    public static ParamOperationResult saveAppParameter(AppParam param, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if ("true".equals(value) || "false".equals(value)) {
                value = Boolean.valueOf((String) value);
            }
            DynamicObject rec = DataStore.list(ENTITY).stream()
                    .filter(r -> param.getAppId().equals(r.getString("appid")) && entry.getKey().equals(r.getString("key"))
                            && (r.get("orgid") == null ? param.getOrgId() == null : sameOrg(r, param.getOrgId())))
                    .findFirst().orElse(null);
            if (rec == null) {
                rec = new DynamicObject(ENTITY);
                rec.set("appid", param.getAppId());
                rec.set("orgid", param.getOrgId());
                rec.set("key", entry.getKey());
            }
            rec.set("value", value);
            DataStore.save(rec);
        }
        return new ParamOperationResult();
    }

    private static boolean sameOrg(DynamicObject rec, Long orgId) {
        return orgId != null && rec.getLong("orgid") == orgId;
    }
}
