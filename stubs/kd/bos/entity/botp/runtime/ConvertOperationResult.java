// Stand-in for the platform's push result: the target bills built, their ids once saved, and a report per source bill.
package kd.bos.entity.botp.runtime;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IRefrencedataProvider;

public class ConvertOperationResult {
    private final boolean success;
    private final String message;
    private final List<DynamicObject> targetBills;
    private final List<SourceBillReport> billReports;
    private final Set<Object> targetBillIds = new LinkedHashSet<>();

    public ConvertOperationResult(boolean success, String message, List<DynamicObject> targetBills,
            List<SourceBillReport> billReports) {
        this.success = success;
        this.message = message;
        this.targetBills = targetBills;
        this.billReports = billReports;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /** The ids of the target bills that were saved by the push; empty when they were not saved. */
    public Set<Object> getTargetBillIds() {
        return targetBillIds;
    }

    public List<SourceBillReport> getBillReports() {
        return billReports;
    }

    /** The target bills, with their references filled by the provider. */
    public List<DynamicObject> loadTargetDataObjects(IRefrencedataProvider provider, MainEntityType targetType) {
        provider.fillReferenceData(targetBills.toArray(), targetType);
        return targetBills;
    }
}
