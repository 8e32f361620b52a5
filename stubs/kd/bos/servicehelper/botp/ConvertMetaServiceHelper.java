// Stand-in for the platform's conversion-rule metadata: rules are botp_convertrule records in the store.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.orm.DataStore;

public class ConvertMetaServiceHelper {

    // The rules from source to target, in store order.
    public static List<ConvertRuleElement> loadRules(String source, String target) {
        List<ConvertRuleElement> rules = new ArrayList<>();
        for (DynamicObject rule : DataStore.list("botp_convertrule")) {
            if (source.equals(rule.getString("source")) && target.equals(rule.getString("target"))) {
                rules.add(new ConvertRuleElement(rule.getString("id"), rule.getBoolean("enabled"),
                        rule.getBoolean("defrule"), rule.getBoolean("visibled")));
            }
        }
        return rules;
    }
}
