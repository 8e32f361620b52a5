// Stand-in for the master-data module's material helper: material filters from the line-type rules in the store.
package kd.mpscmm.msbd.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MaterialHelper {

    /** The value of the service-attribute filter when the rule lets every purchasable material through. */
    public static final Integer ALL_PURCHASABLE = 1;

    /**
     * The material filters of a line-type rule: a record of msbd_linetyperule {"billtype": 10, "biztype": 7,
     * "linetype": 3, "serviceattribute": {"id": 55}}. The first filter is on the rule's service attribute, or
     * ALL_PURCHASABLE when the rule names none; null when no rule matches.
     */
    public static QFilter[] getQFilterByLineType(Long billType, Long bizType, Long lineType, boolean isMaterialInfo) {
        QFilter filter = new QFilter("billtype", "=", billType);
        filter.and("biztype", "=", bizType);
        filter.and("linetype", "=", lineType);
        DynamicObject rule = BusinessDataServiceHelper.loadSingleFromCache("msbd_linetyperule",
                "id,billtype,biztype,linetype,serviceattribute", filter.toArray());
        if (rule == null) {
            return null;
        }
        Object attribute = rule.getDynamicObject("serviceattribute") == null ? ALL_PURCHASABLE
                : rule.getDynamicObject("serviceattribute").getPkValue();
        return new QFilter[] { new QFilter((isMaterialInfo ? "masterid." : "") + "serviceattribute", "=", attribute) };
    }
}
