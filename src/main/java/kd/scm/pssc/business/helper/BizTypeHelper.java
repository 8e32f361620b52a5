/*
 * Fills defaults on a bill. When a bill type is set but the business type is empty, it takes the
 * default business type for the bill's entity and bill type from the "pm_billtypeparameter"
 * configuration. It then gives that business type's default line type to each entry row that has
 * none, and existing values are never overwritten.
 */
package kd.scm.pssc.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.mpscmm.msbd.common.utils.CommonUtils;

/**
 * 标准业务类型单据业务类型Helper
 */
public class BizTypeHelper {
    public static void setDefBizTypeAndLineType(DynamicObject bill) {
        DynamicObject billType = bill.getDynamicObject("billtype");
        DynamicObject bizType = bill.getDynamicObject("biztype");
        // Without a bill type nothing is set, not even the entry line types, even if a business
        // type is already present.
        if (CommonUtils.isNull(billType))
            return;
        if (CommonUtils.isNull(bizType)) {
            bizType = kd.mpscmm.msbd.business.helper.BizTypeHelper.getDefaultBizTypeObject(bill.getDataEntityType().getName(),
                    (Long) billType.getPkValue(), "pm_billtypeparameter");
            bill.set("biztype", bizType);
        }
        // Reached with a business type that was already set or was just defaulted; the default
        // lookup may give null, and then the entries stay untouched.
        if (bizType != null) {
            DynamicObject lineType = kd.mpscmm.msbd.business.helper.BizTypeHelper.getDefaultLineTypeObject((Long) bizType.getPkValue());
            if (CommonUtils.isNull(lineType))
                return;
            DynamicObjectCollection entries = bill.getDynamicObjectCollection("billentry");
            if (entries == null)
                return;
            entries.forEach(entry -> {
                // Only rows with an empty linetype receive the default.
                if (CommonUtils.isNull(entry.getDynamicObject("linetype")))
                    entry.set("linetype", lineType);
            });
        }
    }
}
