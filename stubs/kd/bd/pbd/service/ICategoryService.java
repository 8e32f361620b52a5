// Stand-in for the central-purchase catalogue micro-service: answers from catalogue records in the store.
package kd.bd.pbd.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ICategoryService {

    // Each asked map holds "org", "material" and an optional "kind" ("2-2", "3-2"). The catalogue
    // is entity pbd_catalog: {"org": {"id": 100}, "material": {"id": 200}, "kind": "2-2",
    // "classtype": "1", "purorg": {"id": 300}}. The answer's "data" is keyed org-material[-kind]
    // and holds "classtype" and "orgId" (the purchase org); asked rows the catalogue lacks are left out.
    public Map<String, Object> batchGetPurChaseOrg(List<Map<String, Object>> params, String entityKey) {
        Map<String, Map<String, Object>> data = new HashMap<>();
        for (Map<String, Object> param : params) {
            Object org = param.get("org");
            Object material = param.get("material");
            String kind = param.get("kind") == null ? "" : param.get("kind").toString();
            QFilter filter = new QFilter("org", "=", org);
            filter.and("material", "=", material);
            for (DynamicObject entry : BusinessDataServiceHelper.load("pbd_catalog",
                    "org,material,kind,classtype,purorg", filter.toArray())) {
                String entryKind = entry.getString("kind") == null ? "" : entry.getString("kind");
                if (!kind.equals(entryKind)) {
                    continue;
                }
                DynamicObject purOrg = entry.getDynamicObject("purorg");
                Map<String, Object> value = new HashMap<>();
                value.put("classtype", entry.getString("classtype"));
                value.put("orgId", purOrg == null ? null : (Long) purOrg.getPkValue());
                data.put(org + "-" + material + (kind.isEmpty() ? "" : "-" + kind), value);
                break;
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        result.put("data", data);
        return result;
    }
}
