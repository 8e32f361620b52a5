/*
 * Tests the org helpers against a seed of three orgs in view "02" and relations from org 100 to
 * 101 and 102. The seed also holds pm_x permission rows: user 1 on orgs 101 and 102, user 2 on all
 * orgs, and user 3 on none.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.PlainFormView;
import kd.bos.org.model.OrgRelationParam;
import kd.bos.orm.DataStore;

class OrgHelperTest {

    @BeforeEach
    void seed() {
        DataStore.clear();
        DataStore.loadJson("""
            {"bos_org_structure": [{"org": 100, "view": {"number": "02"}}, {"org": 101, "view": {"number": "02"}},
               {"org": 102, "view": {"number": "02"}}],
             "bos_org_relation": [{"fromorg": 100, "fromviewtype": "01", "toorg": 101, "toviewtype": "02"},
               {"fromorg": 100, "fromviewtype": "01", "toorg": 102, "toviewtype": "02"}],
             "perm_userorg": [{"user": 1, "entity": "pm_x", "permitem": "47150e89000000ac", "org": 101},
               {"user": 1, "entity": "pm_x", "permitem": "47150e89000000ac", "org": 102},
               {"user": 2, "entity": "pm_x", "permitem": "47150e89000000ac", "allorg": true}]}
            """);
    }

    /**
     * Sets the request context to the given user and current org; the user name is "u" followed by
     * the id.
     */
    private static void user(long userId, long orgId) {
        RequestContext.set(new RequestContext(userId, "u" + userId, orgId));
    }

    @Test
    void toOrgsAndRelationParam() {
        // true puts the from org itself first; false leaves only the related orgs.
        assertEquals(List.of(100L, 101L, 102L), OrgHelper.getAllToOrg("01", "02", 100L, true));
        assertEquals(List.of(101L, 102L), OrgHelper.getAllToOrg("01", "02", 100L, false));
        OrgRelationParam p = OrgHelper.buildOrgRelationParam(100L, "01", "02", "03");
        // The param carries the org and the three view types exactly as given.
        assertEquals(List.of(100L, "01", "02", "03"),
                List.of(p.getOrgId(), p.getFromViewType(), p.getToViewType(), p.getDirectViewType()));
    }

    @Test
    void permittedOrgsAndFilter() {
        FormShowParameter show = new FormShowParameter();
        show.setAppId("pm");
        user(1, 100);
        // User 1's permitted orgs are the same by entity alone, with a view, and as a filter's
        // value.
        assertEquals(List.of(101L, 102L), OrgHelper.getHasPermissionOrg("pm_x", "02"));
        assertEquals(List.of(101L, 102L), OrgHelper.getHasPermissionOrg("pm_x", "02", new PlainFormView(show)));
        assertEquals(List.of(101L, 102L), OrgHelper.getHasPermissionOrgFilter("pm_x", "02", null).getValue());
        user(2, 100);
        // Permission on all orgs gives every org of view 02 and no filter at all.
        assertEquals(List.of(100L, 101L, 102L), OrgHelper.getHasPermissionOrg("pm_x", "02"));
        assertNull(OrgHelper.getHasPermissionOrgFilter("pm_x", "02", null));
        user(3, 100);
        // A user without permission rows gets null.
        assertNull(OrgHelper.getHasPermissionOrg("pm_x", "02"));
    }

    @Test
    void defaultOrgIsTheRequestsWhenPermittedElseTheFirst() {
        user(1, 102);
        // The request's org 102 is permitted, so it becomes the default. Org 100 is not, so the
        // first permitted org, 101, is used instead. With no permitted org the default is null.
        assertEquals(102L, OrgHelper.getDefaultOrg("pm_x", "02"));
        user(1, 100);
        assertEquals(101L, OrgHelper.getDefaultOrg("pm_x", "02"));
        user(3, 100);
        assertNull(OrgHelper.getDefaultOrg("pm_x", "02"));
    }
}
