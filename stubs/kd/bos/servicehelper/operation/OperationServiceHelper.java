// Stand-in for the platform's bill operations: submit (status A to B) and audit (B to C) in the store.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.DataStore;

public class OperationServiceHelper {

    // Strict (the default, or option isStrict "true"): one failed bill stops them all.
    public static OperationResult executeOperate(String operation, String entity, Object[] pks, OperateOption option) {
        String from;
        String to;
        if ("submit".equals(operation)) {
            from = "A";
            to = "B";
        } else if ("audit".equals(operation)) {
            from = "B";
            to = "C";
        } else {
            // Only submit and audit exist here, checked by bill status alone. The platform also
            // runs save, delete, unsubmit, unaudit and other operations, with their validators and
            // plugins.
            throw new IllegalArgumentException("operation not supported by the stand-in: " + operation);
        }
        OperationResult result = new OperationResult();
        List<DynamicObject> passed = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject bill = DataStore.find(entity, pk);
            if (bill == null) {
                result.getAllErrorInfo().add(new OperateErrorInfo(pk, entity + " " + pk + " does not exist."));
            } else if (!from.equals(bill.getString("billstatus"))) {
                result.getAllErrorInfo().add(new OperateErrorInfo(pk, entity + " " + pk + " is in status "
                        + bill.getString("billstatus") + ", " + operation + " needs status " + from + "."));
            } else {
                passed.add(bill);
            }
        }
        boolean strict = option == null || !"false".equals(option.getVariableValue("isStrict", "true"));
        if (strict && !result.isSuccess()) {
            return result;
        }
        for (DynamicObject bill : passed) {
            bill.set("billstatus", to);
            result.getSuccessPkIds().add(DataStore.save(bill).getPkValue());
        }
        return result;
    }
}
