// Stand-in for the mall's purchase-plan micro-service: stores one purchase plan per requisition.
package kd.scm.mal.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class MalPushPlanService {

    // param: requisition id -> its entries ({entryid, joinqty}); answers success and the new plan ids.
    public Map<String, Object> pushMalPlan(Map<String, List<Map<String, Object>>> param) {
        Map<String, Object> answer = new HashMap<>();
        for (String reqId : param.keySet()) {
            if (DataStore.find("pm_purapplybill", Long.valueOf(reqId)) == null) {
                answer.put("success", false);
                answer.put("message", "Requisition " + reqId + " does not exist.");
                return answer;
            }
        }
        List<Long> planIds = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> req : param.entrySet()) {
            DynamicObject plan = new DynamicObject("mal_purchaseplan");
            plan.set("srcbillid", Long.valueOf(req.getKey()));
            plan.set("billstatus", "A");
            for (Map<String, Object> reqEntry : req.getValue()) {
                DynamicObject entry = new DynamicObject("entryentity");
                entry.set("srcentryid", reqEntry.get("entryid"));
                entry.set("qty", reqEntry.get("joinqty"));
                plan.getDynamicObjectCollection("entryentity").add(entry);
            }
            planIds.add((Long) DataStore.save(plan).getPkValue());
        }
        answer.put("success", true);
        answer.put("result", planIds);
        return answer;
    }
}
