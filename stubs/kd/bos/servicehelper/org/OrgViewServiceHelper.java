// Stand-in for the platform's org view service: the current user's permitted orgs of a view.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class OrgViewServiceHelper {

    /** One map a permitted org, holding its "id" as text; any permission item on the entity counts. */
    public static List<Map<String, String>> getAllPermissionOrgs(String entity, String viewType) {
        List<Map<String, String>> orgs = new ArrayList<>();
        for (Long orgId : PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), viewType,
                null, entity, null, true).getHasPermOrgs()) {
            Map<String, String> org = new HashMap<>();
            org.put("id", String.valueOf(orgId));
            orgs.add(org);
        }
        return orgs;
    }
}
