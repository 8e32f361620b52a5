// Stand-in for the platform's conversion service: builds target bills from source bills in the store.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.Values;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ConvertServiceHelper {
    private static final Log log = LogFactory.getLog(ConvertServiceHelper.class);
    // Fields a new target bill does not take from its source: it gets its own id, number and status.
    private static final Set<String> OWN_FIELDS = Set.of("id", "billno", "billstatus");

    /**
     * One unsaved target bill per selected source bill, with the selected rows of the named entry (all
     * rows when none is selected), copying same-named fields. The push fails as a whole when the rule is not an
     * enabled rule of the pair, or a source bill is missing or has none of its selected rows.
     */
    public static ConvertOperationResult push(PushArgs args) {
        String source = args.getSourceEntityNumber();
        String target = args.getTargetEntityNumber();
        boolean ruleApplies = false;
        for (ConvertRuleElement rule : ConvertMetaServiceHelper.loadRules(source, target)) {
            ruleApplies |= rule.isEnabled() && rule.getId().equals(args.getRuleId());
        }
        // source bill id -> its selected entry ids (empty: the whole bill), and the entry they lie in
        Map<Object, List<Object>> selected = new LinkedHashMap<>();
        Map<Object, String> entryKeys = new HashMap<>();
        for (ListSelectedRow row : args.getSelectedRows()) {
            List<Object> entryIds = selected.computeIfAbsent(row.getPrimaryKeyValue(), k -> new ArrayList<>());
            if (row.getEntryPrimaryKeyValue() != null) {
                entryIds.add(row.getEntryPrimaryKeyValue());
                entryKeys.put(row.getPrimaryKeyValue(), row.getEntryEntityKey());
            }
        }
        List<DynamicObject> targetBills = new ArrayList<>();
        List<SourceBillReport> reports = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        if (selected.isEmpty()) {
            failures.add("Nothing is selected to push from " + source + " to " + target + ".");
        }
        for (Map.Entry<Object, List<Object>> bill : selected.entrySet()) {
            String fail = null;
            DynamicObject sourceBill = DataStore.find(source, bill.getKey());
            if (!ruleApplies) {
                fail = source + " " + bill.getKey() + ": " + (args.getRuleId() == null ? "no enabled conversion rule"
                        : "conversion rule " + args.getRuleId() + " is not an enabled rule") + " to " + target + ".";
            } else if (sourceBill == null) {
                fail = source + " " + bill.getKey() + " does not exist.";
            } else {
                DynamicObject targetBill = new DynamicObject(target);
                if (copy(sourceBill, targetBill, entryKeys.get(bill.getKey()), bill.getValue())) {
                    targetBills.add(targetBill);
                } else {
                    fail = source + " " + bill.getKey() + ": none of the selected rows " + bill.getValue() + " exists.";
                }
            }
            if (fail != null) {
                failures.add(fail);
            }
            if (args.isBuildConvReport()) {
                reports.add(new SourceBillReport(bill.getKey(), fail == null ? "" : fail));
            }
        }
        log.info("push " + source + " -> " + target + " by rule " + args.getRuleId() + ": " + targetBills.size()
                + " target bill(s), failures " + failures);
        if (!failures.isEmpty()) {
            return new ConvertOperationResult(false, String.join(" ", failures), new ArrayList<>(), reports);
        }
        return new ConvertOperationResult(true, "", targetBills, reports);
    }

    /** push, then save the target bills; their ids are the result's target bill ids. */
    public static ConvertOperationResult pushAndSave(PushArgs args) {
        ConvertOperationResult result = push(args);
        if (result.isSuccess()) {
            List<DynamicObject> targetBills = result.loadTargetDataObjects(BusinessDataServiceHelper::loadRefence,
                    EntityMetadataCache.getDataEntityType(args.getTargetEntityNumber()));
            result.getTargetBillIds().addAll(SaveServiceHelper.saveOperate(args.getTargetEntityNumber(),
                    targetBills.toArray(new DynamicObject[0]), OperateOption.create()).getSuccessPkIds());
        }
        return result;
    }

    /** Copies the fields but the bill's own ones, and the selected rows of entry entryKey; false when none of them exists. */
    private static boolean copy(DynamicObject from, DynamicObject to, String entryKey, List<Object> entryIds) {
        int found = 0;
        for (String name : from.getPropertyNames()) {
            Object value = from.get(name);
            if (OWN_FIELDS.contains(name)) {
                continue;
            }
            if (!(value instanceof DynamicObjectCollection)) {
                to.set(name, value);
                continue;
            }
            DynamicObjectCollection entries = to.getDynamicObjectCollection(name);
            for (DynamicObject entry : (DynamicObjectCollection) value) {
                if (entryIds.isEmpty() || name.equals(entryKey)
                        && entryIds.stream().anyMatch(id -> Values.equalsValue(id, entry.getPkValue()))) {
                    DynamicObject copied = new DynamicObject(entry.getDataEntityType().getName());
                    copy(entry, copied, null, List.of());
                    entries.add(copied);
                    found++;
                }
            }
        }
        return entryIds.isEmpty() || found > 0;
    }
}
