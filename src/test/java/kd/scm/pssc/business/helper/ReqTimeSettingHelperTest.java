package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Calendar;
import java.util.Map;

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
        calendar.set(0, month, day, 12, 0, 0);
        return calendar.getTimeInMillis();
    }

    private static String notice(long billType, long org, long time) {
        TimeSettingParam param = new TimeSettingParam("pm_requirapplybill", time);
        param.getBillTypeOrgInfoSet().add(new BillTypeOrgPair(billType, org));
        Map<BillTypeOrgPair, TimeSettingBillTypeInfo> result = ReqTimeSettingHelper.matchNoticeInfo(param);
        return ReqTimeSettingHelper.getNoticeByBillTypeAndOrgId(result, billType, org);
    }

    @Test
    void noticeComesFromTheControllingAncestorOutsideItsWindow() {
        assertEquals("please submit the requirement plan", notice(601L, 101L, monthDay(Calendar.JUNE, 1)));
        assertNull(notice(601L, 101L, monthDay(Calendar.MARCH, 15)));
        assertNull(notice(602L, 101L, monthDay(Calendar.JUNE, 1)));
        // An ancestor that does not control its subordinates gives them no notice.
        DataStore.find("pssc_plantime_setting", 501L).getDynamicObjectCollection("entryentity").get(0).set("control", false);
        assertNull(notice(601L, 101L, monthDay(Calendar.JUNE, 1)));
        assertEquals("please submit the requirement plan", notice(601L, 100L, monthDay(Calendar.JUNE, 1)));
    }

    @Test
    void viewTypeIsTheMainOrgsViewSchemeElse15() {
        DataStore.list("bos_entitymeta").get(0).set("viewscheme", "16");
        assertEquals("16", ReqTimeSettingHelper.getViewType("pm_requirapplybill"));
        assertEquals("15", ReqTimeSettingHelper.getViewType("pm_purapplybill"));
    }
}
