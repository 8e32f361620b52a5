// Stand-in for the platform's org unit service, answering from the store.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    // Orgs are records of bos_org {id, number, name, parent: {id}, iscompany}; an org belongs to a view when
    // bos_org_structure holds it with that view's number; delegations between views are records of
    // bos_org_relation {fromorg, fromviewtype, toorg, toviewtype}.

    /** The orgs of view toType that fromOrg (of view fromType) delegates to; with inclSelf fromOrg first when it is of toType too. */
    public static List<Long> getAllToOrg(String fromType, String toType, Long fromOrg, boolean inclSelf) {
        List<Long> orgs = new ArrayList<>();
        if (inclSelf && !QueryServiceHelper.query("bos_org_structure", "org", new QFilter[] {
                new QFilter("org", "=", fromOrg), new QFilter("view.number", "=", toType) }).isEmpty()) {
            orgs.add(fromOrg);
        }
        for (DynamicObject rel : QueryServiceHelper.query("bos_org_relation", "toorg", new QFilter[] {
                new QFilter("fromorg", "=", fromOrg), new QFilter("fromviewtype", "=", fromType),
                new QFilter("toviewtype", "=", toType) })) {
            if (!orgs.contains(rel.getLong("toorg"))) {
                orgs.add(rel.getLong("toorg"));
            }
        }
        return orgs;
    }

    /**
     * The company of an org: the nearest org flagged iscompany, going up the parents from the org itself
     * (includeSelf) or from its parent; null when there is none. The option (false in every call) is not modelled.
     */
    public static Map<String, Object> getCompanyByOrg(Long orgId, Boolean option, Boolean includeSelf) {
        DynamicObject org = DataStore.find("bos_org", orgId);
        if (org != null && !Boolean.TRUE.equals(includeSelf)) {
            org = DataStore.find("bos_org", org.get("parent_id"));
        }
        while (org != null && !org.getBoolean("iscompany")) {
            org = DataStore.find("bos_org", org.get("parent_id"));
        }
        if (org == null) {
            return null;
        }
        Map<String, Object> company = new HashMap<>();
        company.put("id", org.getPkValue());
        return company;
    }

    /** The org without a parent; 0 when the store holds no org. */
    public static long getRootOrgId() {
        for (DynamicObject org : DataStore.list("bos_org")) {
            if (org.get("parent") == null) {
                return org.getLong("id");
            }
        }
        return 0L;
    }

    public static OrgSeparation getOrgSeparation() {
        return new OrgSeparation();
    }

    /** How the segments of an org's long number are separated. */
    public static class OrgSeparation {
        public String getLongNumberSep() {
            return "!";
        }
    }
}
