/*
 * Tests ReqSumSchemeHelper against records held in the in-memory store. It covers the check for a
 * requisition-to-requisition conversion rule, string splitting, choosing the default summary
 * scheme, and resolving a path's orgs and departments. It also checks how requisition entries are
 * mapped to their bills.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;

class ReqSumSchemeHelperTest {

    /**
     * Conversion rule template with the requisition bill as both source and target; the
     * placeholders are id, enabled and visibled.
     */
    private static final String RULE = "{\"id\": %d, \"source\": \"pm_requirapplybill\", \"target\": \"pm_requirapplybill\", "
            + "\"enabled\": %b, \"defrule\": false, \"visibled\": %b}";

    @Test
    void reqToReqRuleMustBeEnabledAndVisible() {
        DataStore.clear();
        assertFalse(ReqSumSchemeHelper.judgeReqToReqBotpRule());
        // Rule 1 is enabled but hidden, and rule 2 is visible but disabled, so neither counts.
        DataStore.loadJson("{\"botp_convertrule\": [" + RULE.formatted(1, true, false) + "," + RULE.formatted(2, false, true) + "]}");
        assertFalse(ReqSumSchemeHelper.judgeReqToReqBotpRule());
        // Only rule 3, both enabled and visible, makes the check pass.
        DataStore.loadJson("{\"botp_convertrule\": [" + RULE.formatted(3, true, true) + "]}");
        assertTrue(ReqSumSchemeHelper.judgeReqToReqBotpRule());
    }

    @Test
    void convertStrToArray() {
        // An empty string gives null rather than an empty array.
        assertNull(ReqSumSchemeHelper.convertStrToArray(""));
        // The trailing comma adds no empty element.
        assertArrayEquals(new String[]{"1", "2"}, ReqSumSchemeHelper.convertStrToArray("1,2,"));
    }

    @Test
    void defaultSchemeElseFirstEnabledElseZero() {
        DataStore.clear();
        DataStore.loadJson("""
                {"pm_reqsumscheme": [{"id": 1, "enable": "0", "isdefault": true},
                  {"id": 2, "enable": "1", "isdefault": false}, {"id": 3, "enable": "1", "isdefault": true}]}""");
        // Scheme 1 is default but disabled ("0"), so enabled default 3 wins. Once 3 stops being
        // default, the first enabled scheme, 2, is returned. With all disabled, the result is 0.
        assertEquals(3L, ReqSumSchemeHelper.getDefaultReqSumScheme());
        DataStore.find("pm_reqsumscheme", 3L).set("isdefault", false);
        assertEquals(2L, ReqSumSchemeHelper.getDefaultReqSumScheme());
        DataStore.list("pm_reqsumscheme").forEach(s -> s.set("enable", "0"));
        assertEquals(0L, ReqSumSchemeHelper.getDefaultReqSumScheme());
    }

    @Test
    void pathsOrgsDeptsAndReqEntries() {
        DataStore.clear();
        DataStore.loadJson("""
                {"pm_reqpathsettings": [
                   {"id": 10, "org": {"id": 100}, "enable": "1", "entryentity": [
                     {"id": 1, "bdorg": {"id": 101}, "dept": {"id": 501}}, {"id": 2, "bdorg": {"id": 102}, "dept": {"id": 502}}]},
                   {"id": 11, "org": {"id": 100}, "enable": "0"}, {"id": 12, "org": {"id": 200}, "enable": "1"}],
                 "pm_requirapplybill": [{"id": 1, "billentry": [{"id": 11}, {"id": 12}]},
                   {"id": 2, "billentry": [{"id": 21}]}, {"id": 3, "billentry": [{"id": 31}]}]}""");
        // Path 11 is disabled and path 12 belongs to org 200, so only path 10 is listed for org
        // 100.
        assertEquals(List.of(10L), ReqSumSchemeHelper.getReqSumPathList(100L));
        // The org itself plus the bdorg of each entry of path 10.
        assertEquals(Set.of(100L, 101L, 102L), ReqSumSchemeHelper.getReqSumOrgSet(100L, 10L));
        // Path 10 belongs to org 100, so for org 200 only the org itself comes back.
        assertEquals(Set.of(200L), ReqSumSchemeHelper.getReqSumOrgSet(200L, 10L));
        // The given dept 500 plus the depts of path 10's entries.
        assertEquals(Set.of(500L, 501L, 502L), ReqSumSchemeHelper.getReqSumDeptSet(10L, 500L));
        // Only the entries of bills 1 and 2; bill 3's entry 31 is left out.
        assertEquals(Set.of(11L, 12L, 21L), Set.copyOf(ReqSumSchemeHelper.getPurReqEntryIdList(Set.of(1L, 2L))));
        assertEquals(Map.of(11L, 1L, 12L, 1L, 21L, 2L), ReqSumSchemeHelper.getPurReqEntryIdMap(Set.of(1L, 2L)));
    }
}
