// Stand-in for the master-data module's business-type helper: default business and line types from the store.
package kd.mpscmm.msbd.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BizTypeHelper {

    /**
     * The default business type of a bill type, as set in the parameter entity: a record {"billtype": 10,
     * "biztype": {"id": 7}}, loaded from bd_biztype; null when none. Bill type ids are unique, so the bill
     * entity is not needed for the look-up.
     */
    public static DynamicObject getDefaultBizTypeObject(String entity, Long billType, String paramEntity) {
        DynamicObject param = BusinessDataServiceHelper.loadSingleFromCache(paramEntity, "id,billtype,biztype",
                new QFilter[] { new QFilter("billtype", "=", billType) });
        if (param == null || param.getDynamicObject("biztype") == null) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingleFromCache(param.getDynamicObject("biztype").getPkValue(), "bd_biztype");
    }

    /** The default line type of a business type: its bd_biztype record's "defaultlinetype"; null when none. */
    public static DynamicObject getDefaultLineTypeObject(Long bizType) {
        DynamicObject type = BusinessDataServiceHelper.loadSingleFromCache(bizType, "bd_biztype");
        return type == null ? null : type.getDynamicObject("defaultlinetype");
    }
}
