// Stand-in for the common SCM module's material group standard utility: the standard assigned to a form, from the store.
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MaterialGroupStandardUtils {

    /**
     * The id of the material group standard assigned to the form (records of
     * "bd_mgstandardform": formid, standard), or null when none is.
     */
    public static Long getMaterialGroupType(String formId) {
        DynamicObjectCollection rows = QueryServiceHelper.query("bd_mgstandardform", "standard.id standardid",
                new QFilter[]{new QFilter("formid", QCP.equals, formId)});
        return rows.isEmpty() ? null : rows.get(0).getLong("standardid");
    }
}
