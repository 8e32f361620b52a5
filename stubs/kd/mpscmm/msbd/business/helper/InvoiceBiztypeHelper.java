// Stand-in for the master-data module's invoice business-type helper, reading the store.
package kd.mpscmm.msbd.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class InvoiceBiztypeHelper {

    /** The app's invoice business type for an invoice type: bd_invoicebiztype {id, invoicetype, appnumber}. */
    public static DynamicObject getInvoiceBizType(Long invoiceType, String appNumber) {
        QFilter filter = new QFilter("invoicetype", "=", invoiceType);
        filter.and("appnumber", "=", appNumber);
        return BusinessDataServiceHelper.loadSingleFromCache("bd_invoicebiztype", "id,invoicetype,appnumber",
                filter.toArray());
    }
}
