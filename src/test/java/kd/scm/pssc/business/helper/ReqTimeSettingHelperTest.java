/*
 * Tests ReqTimeSettingHelper on sample data loaded from a JSON stub. Setting 501's time windows
 * decide whether a notice is due and whether a requisition counts as submitted. Windows keep times
 * with the year set to 0, and the before-each narrows the first window to March. Tests add
 * windows, switch the ancestor's control flag, or move bill 901's last update. They then call
 * matchNoticeInfo or matchUnSubmitReqBill through small helpers.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.scm.pssc.business.pojo.BillTypeOrgPair;
import kd.scm.pssc.business.pojo.TimeSettingBillTypeInfo;
import kd.scm.pssc.business.pojo.TimeSettingParam;

class ReqTimeSettingHelperTest {

    @BeforeEach
    void load() throws Exception {
        DataStore.clear();
        DataStore.load("stubs/sample-data.json");
        // The head office's setting allows editing in March only.
        DynamicObject window = DataStore.find("pssc_plantime_setting", 501L).getDynamicObjectCollection("timeentity").get(0);
        window.set("starttimestamp", monthDay(Calendar.MARCH, 1));
        window.set("endtimestamp", monthDay(Calendar.MARCH, 31));
    }

    /** A time of year as the settings keep it: the year set to 0. */
    private static long monthDay(int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Year 0 at noon. Milliseconds stay as they were at getInstance, since set leaves that
        // field alone.
        calendar.set(0, month, day, 12, 0, 0);
        return calendar.getTimeInMillis();
    }

    /** Another time window of the head office's setting. */
    private static void addWindow(int month) {
        DynamicObject window = new DynamicObject("timeentity");
        window.set("starttimestamp", monthDay(month, 1));
        // Days 1 to 28, so the window fits any month.
        window.set("endtimestamp", monthDay(month, 28));
        DataStore.find("pssc_plantime_setting", 501L).getDynamicObjectCollection("timeentity").add(window);
    }

    /** The West plant's pairs left unsubmitted when its requisition was last updated in that month. */
    private static Set<BillTypeOrgPair> unsubmitted(int month) {
        // The update keeps the current year, while the windows hold year 0. Passing the March and
        // June cases therefore shows the check compares time of year only.
        Calendar updated = Calendar.getInstance();
        updated.set(Calendar.MONTH, month);
        updated.set(Calendar.DAY_OF_MONTH, 15);
        DataStore.find("pm_requirapplybill", 901L).set("lastupdatetime", updated.getTime());
        TimeSettingParam param = new TimeSettingParam("pm_requirapplybill", 0L);
        // Bill type 0 goes in, yet the reported key is (601, 102), so the helper fills in the bill
        // type it finds.
        param.getBillTypeOrgInfoSet().add(new BillTypeOrgPair(0L, 102L));
        return ReqTimeSettingHelper.matchUnSubmitReqBill(param).keySet();
    }

    private static String notice(long billType, long org, long time) {
        // A single pair with the given check time; the notice text is read back for that same
        // pair.
        TimeSettingParam param = new TimeSettingParam("pm_requirapplybill", time);
        param.getBillTypeOrgInfoSet().add(new BillTypeOrgPair(billType, org));
        Map<BillTypeOrgPair, TimeSettingBillTypeInfo> result = ReqTimeSettingHelper.matchNoticeInfo(param);
        return ReqTimeSettingHelper.getNoticeByBillTypeAndOrgId(result, billType, org);
    }

    @Test
    void noticeComesFromTheControllingAncestorOutsideItsWindow() {
        // June is outside the March window, so org 101 gets the notice through its controlling
        // ancestor.
        assertEquals("please submit the requirement plan", notice(601L, 101L, monthDay(Calendar.JUNE, 1)));
        // March 15 is inside the window, so no notice is due.
        assertNull(notice(601L, 101L, monthDay(Calendar.MARCH, 15)));
        // Bill type 602 has no notice for this org.
        assertNull(notice(602L, 101L, monthDay(Calendar.JUNE, 1)));
        addWindow(Calendar.SEPTEMBER);
        // The added September window covers the 15th, so again no notice.
        assertNull(notice(601L, 101L, monthDay(Calendar.SEPTEMBER, 15)));
        // An ancestor that does not control its subordinates gives them no notice.
        DataStore.find("pssc_plantime_setting", 501L).getDynamicObjectCollection("entryentity").get(0).set("control", false);
        assertNull(notice(601L, 101L, monthDay(Calendar.JUNE, 1)));
        // Org 100 still gets the notice, so clearing control only stops it for org 101.
        assertEquals("please submit the requirement plan", notice(601L, 100L, monthDay(Calendar.JUNE, 1)));
    }

    @Test
    void aBillUpdatedInsideAnyWindowCountsAsSubmitted() {
        addWindow(Calendar.JUNE);
        // With March and June windows, an update on the 15th of either month counts as submitted.
        assertEquals(Set.of(), unsubmitted(Calendar.MARCH));
        assertEquals(Set.of(), unsubmitted(Calendar.JUNE));
        assertEquals(Set.of(new BillTypeOrgPair(601L, 102L)), unsubmitted(Calendar.SEPTEMBER));
        // Windows that end at zero are none, so no bill counts.
        DataStore.find("pssc_plantime_setting", 501L).getDynamicObjectCollection("timeentity")
                .forEach(window -> window.set("endtimestamp", 0L));
        // Every window now ends at 0, so even a March update leaves the pair unsubmitted.
        assertEquals(Set.of(new BillTypeOrgPair(601L, 102L)), unsubmitted(Calendar.MARCH));
    }

    @Test
    void viewTypeIsTheMainOrgsViewSchemeElse15() {
        // The first stored entity meta row belongs to the requisition here; its scheme "16" is
        // returned, while the purchase requisition falls back to "15".
        DataStore.list("bos_entitymeta").get(0).set("viewscheme", "16");
        assertEquals("16", ReqTimeSettingHelper.getViewType("pm_requirapplybill"));
        assertEquals("15", ReqTimeSettingHelper.getViewType("pm_purapplybill"));
    }
}
