// Stand-in for the common module's form opener: builds a bill or list show parameter and shows it in the view.
package kd.scm.common.util;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class OpenFormUtil {

    // closeCallBack: the stand-in view never closes what it shows, so it is not kept.
    public static void openBillPage(IFormView view, String formId, Object pk, BillOperationStatus status,
            ShowType showType, Map<String, Object> params, Object closeCallBack) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setPkId(pk);
        parameter.setStatus(status);
        show(view, parameter, formId, showType, params);
    }

    public static void openListPage(IFormView view, String formId, ShowType showType, Map<String, Object> params,
            QFilter filter, Object closeCallBack) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setListFilter(filter);
        show(view, parameter, formId, showType, params);
    }

    private static void show(IFormView view, FormShowParameter parameter, String formId, ShowType showType,
            Map<String, Object> params) {
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        if (params != null) {
            params.forEach(parameter::setCustomParam);
        }
        view.showForm(parameter);
    }
}
