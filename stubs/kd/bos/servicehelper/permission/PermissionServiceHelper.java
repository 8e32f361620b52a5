// Stand-in for the platform's permission service: a user's org permissions are records of perm_userorg.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {

    /**
     * The orgs of the view (bos_org_structure, in its order) on which the user holds permItem (any item when
     * null) for the entity. Records: {"user": 1, "entity": "pm_x", "permitem": "...", "org": 100 | "allorg": true,
     * "appid": optional, then only for that app}. With all-org permission the list holds every org of the
     * view only when fillAllOrgs is set.
     */
    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entity,
            String permItem, boolean fillAllOrgs) {
        boolean allOrg = false;
        Set<Long> permitted = new HashSet<>();
        for (DynamicObject perm : DataStore.list("perm_userorg")) {
            if (perm.getLong("user") != userId || !entity.equals(perm.getString("entity"))
                    || permItem != null && !permItem.equals(perm.getString("permitem"))
                    || appId != null && perm.get("appid") != null && !appId.equals(perm.getString("appid"))) {
                continue;
            }
            if (perm.getBoolean("allorg")) {
                allOrg = true;
            } else {
                permitted.add(perm.getLong("org"));
            }
        }
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_org_structure", "org",
                new QFilter[] { new QFilter("view.number", "=", viewType) })) {
            if (allOrg && fillAllOrgs || permitted.contains(row.getLong("org"))) {
                orgs.add(row.getLong("org"));
            }
        }
        return new HasPermOrgResult(orgs, allOrg);
    }
}
