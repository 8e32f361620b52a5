// Stand-in for the platform's save operation: stores the bills in the stand-in store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.DBServiceHelper;

public class SaveServiceHelper {

    // A bill without a status is saved as a new one: status A. New entry rows get their ids.
    public static OperationResult saveOperate(String entity, DynamicObject[] bills, OperateOption option) {
        OperationResult result = new OperationResult();
        for (DynamicObject bill : bills) {
            if (bill.getString("billstatus") == null) {
                bill.set("billstatus", "A");
            }
            giveEntryIds(bill);
            result.getSuccessPkIds().add(DataStore.save(bill).getPkValue());
        }
        return result;
    }

    private static void giveEntryIds(DynamicObject obj) {
        for (String name : obj.getPropertyNames()) {
            if (obj.get(name) instanceof DynamicObjectCollection) {
                for (DynamicObject entry : (DynamicObjectCollection) obj.get(name)) {
                    if (entry.getPkValue() == null) {
                        entry.set("id", DBServiceHelper.genGlobalLongId());
                    }
                    giveEntryIds(entry);
                }
            }
        }
    }
}
