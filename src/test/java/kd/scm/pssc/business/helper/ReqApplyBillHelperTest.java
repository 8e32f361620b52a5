/*
 * Tests the requisition helpers: tagging entries that have no material, and setting each entry's
 * unit and qty from its base qty, either taken as-is or converted by stored unit conversions.
 * Other tests cover bill-type filters and names, the central purchase org looked up from the
 * catalogue, and the mcm switch. Each test reloads the in-memory store first, and the entries
 * helper hands back live collections, so the assertions see what the helper wrote.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class ReqApplyBillHelperTest {

    /**
     * JSON fragment for material 200, whose base unit 1 has precision 0. It is spliced into each
     * row that should have a material.
     */
    private static final String MAT = "\"materialmasterid\": {\"id\": 200, \"baseunit\": {\"id\": 1, \"precision\": 0}}";

    /**
     * Clears the store, stores bill 1 with the given rows, and returns its entry collection.
     */
    private static DynamicObjectCollection entries(String rows) {
        DataStore.clear();
        DataStore.loadJson("{\"pm_requirapplybill\": [{\"id\": 1, \"billentry\": [" + rows + "]}]}");
        return DataStore.find("pm_requirapplybill", 1L).getDynamicObjectCollection("billentry");
    }

    @Test
    void unMaterialTagIsAFreshIdPerRowWithoutMaterial() {
        DynamicObjectCollection rows = entries("{\"id\": 11, " + MAT + "}, {\"id\": 12}, {\"id\": 13}");
        ReqApplyBillHelper.batchSetUnMaterialTag(rows);
        // The row with a material gets 0; the two rows without one each get a distinct non-zero
        // id.
        assertEquals(0L, rows.get(0).getLong("unmaterialtag"));
        long a = rows.get(1).getLong("unmaterialtag"), b = rows.get(2).getLong("unmaterialtag");
        assertTrue(a != 0 && b != 0 && a != b);
    }

    @Test
    void sumLogicalTakesBaseUnitAndBaseQty() {
        DynamicObjectCollection rows = entries("{\"id\": 11, " + MAT + ", \"unit\": {\"id\": 2}, \"baseqty\": 24},"
                + "{\"id\": 12, \"baseqty\": 3}, {\"id\": 13, \"unit\": {\"id\": 2}, \"qty\": 5, \"baseqty\": 60}");
        // Row 11 takes material 200's base unit 1 and qty 24 from baseqty. Row 12 has no material,
        // so its qty stays null. Row 13 keeps unit 2 and qty 5 despite baseqty 60.
        ReqApplyBillHelper.calSumReqApplyLogical(List.of(DataStore.find("pm_requirapplybill", 1L)));
        assertEquals(1L, rows.get(0).getLong("unit_id"));
        assertEquals(0, new BigDecimal(24).compareTo(rows.get(0).getBigDecimal("qty")));
        assertNull(rows.get(1).get("qty"));
        assertEquals(2L, rows.get(2).getLong("unit_id"));
        assertEquals(0, new BigDecimal(5).compareTo(rows.get(2).getBigDecimal("qty")));
    }

    @Test
    void defaultLogicalConvertsByStoredConversionAndUnitRounding() {
        // 1 box(2) = 12 pcs(1) is stored one way, pcs -> box(3), box(4) the other; 25/12 = 2.083, 29/12 = 2.416
        DynamicObjectCollection rows = entries(
                "{\"id\": 11, " + MAT + ", \"unit\": {\"id\": 2, \"precision\": 2, \"precisionaccount\": \"1\"}, \"baseqty\": 25},"
                + "{\"id\": 12, " + MAT + ", \"unit\": {\"id\": 3, \"precision\": 2, \"precisionaccount\": \"2\"}, \"baseqty\": 29},"
                + "{\"id\": 13, " + MAT + ", \"unit\": {\"id\": 4, \"precision\": 2, \"precisionaccount\": \"3\"}, \"baseqty\": 25},"
                + "{\"id\": 14, " + MAT + ", \"unit\": {\"id\": 9, \"precision\": 2}, \"baseqty\": 25},"
                + "{\"id\": 15, \"baseunit\": {\"id\": 1}, \"unit\": {\"id\": 2}, \"baseqty\": 7}");
        // Record 1 converts unit 2 to base unit 1 at 12/1. Records 2 and 3 convert the base unit
        // to units 3 and 4 at 1/12, so each box quantity is baseqty / 12.
        DataStore.loadJson("""
                {"bd_muconv": [
                  {"id": 1, "material": {"id": 200}, "srcunit": {"id": 2}, "desunit": {"id": 1}, "numerator": 12, "denominator": 1},
                  {"id": 2, "material": {"id": 200}, "srcunit": {"id": 1}, "desunit": {"id": 3}, "numerator": 1, "denominator": 12},
                  {"id": 3, "material": {"id": 200}, "srcunit": {"id": 1}, "desunit": {"id": 4}, "numerator": 1, "denominator": 12}]}""");
        ReqApplyBillHelper.calDefaultReqApplyLogical(List.of(DataStore.find("pm_requirapplybill", 1L)));
        // Row 11: 25/12 with rounding "1" gives 2.08. Row 12: 29/12 = 2.416 with "2" gives 2.41.
        // Row 13: 25/12 = 2.083 with "3" gives 2.09. Unit 9 has no conversion, so qty is 0. The
        // row without a material copies baseqty 7 and keeps unit 2.
        String[] expected = {"2.08", "2.41", "2.09", "0", "7"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(0, new BigDecimal(expected[i]).compareTo(rows.get(i).getBigDecimal("qty")), "row " + i);
        }
        assertEquals(1L, rows.get(0).getLong("baseunit_id"));
        assertEquals(2L, rows.get(4).getLong("unit_id"));
    }

    @Test
    void billTypesFilterAndNames() {
        DataStore.clear();
        // Two fixed ids and id 5, which matches neither of them.
        DataStore.loadJson("""
                {"bos_billtype": [{"id": 1868906308766414848}, {"id": 1868906708617803776}, {"id": 5}]}""");
        for (String entity : new String[]{"pssc_requirapplyyearbill", "pssc_requirapplymonthbill", "pm_requirapplybill"}) {
            List<QFilter> filters = new ArrayList<>();
            ReqApplyBillHelper.addBillTypeFilter(entity, filters);
            DynamicObjectCollection found = QueryServiceHelper.query("bos_billtype", "id", filters.toArray(new QFilter[0]));
            long type = ReqApplyBillHelper.getReqBillType(entity);
            assertEquals(1, found.size());
            // A non-zero type must filter to exactly that id, and getReqBillTypeEntity maps it
            // back to the entity. Type 0 must leave only id 5.
            assertEquals(type == 0 ? 5L : type, found.get(0).getLong("id"));
            assertEquals(type == 0 ? "" : entity, ReqApplyBillHelper.getReqBillTypeEntity(type));
        }
        assertEquals("年度需求计划", ReqApplyBillHelper.getReqBillName("pssc_requirapplyyearbill"));
        assertEquals("其他需求计划", ReqApplyBillHelper.getReqBillName("pssc_requirapplyotherbill"));
    }

    @Test
    void centralPurchaseOrgFromCatalogue() {
        DataStore.clear();
        DataStore.loadJson("""
                {"bos_org": [{"id": 300, "number": "P300"}],
                 "pbd_catalog": [
                   {"id": 1, "org": {"id": 100}, "material": {"id": 200}, "kind": "2-2", "classtype": "1", "purorg": {"id": 300}},
                   {"id": 2, "org": {"id": 100}, "material": {"id": 201}, "kind": "3-2", "classtype": "1", "purorg": {"id": 300}}]}""");
        // The first request gives kind "2-2", and the second gives no kind.
        List<Map<String, Object>> asked = List.of(Map.of("org", 100L, "material", 200L, "kind", "2-2"),
                Map.of("org", 100L, "material", 201L));
        Map<String, Map<String, Object>> data = ReqApplyBillHelper.getEBPurOrgData(asked, "billentry");
        DynamicObject row = new DynamicObject("pm_requirapplybill");
        // Catalogue row 1 matches org 100, material 200 and kind "2-2", so purorg 300 (number
        // P300) is returned and classtype "1" is written on the row.
        assertEquals("P300", ReqApplyBillHelper.getEBPurOrg(data, 100L, "A", 200L, row).getString("number"));
        assertEquals("1", row.getString("classtype"));
        // Material 201's catalogue row has kind "3-2", and its request gave none. No org comes
        // back, but classtype "2" is still written.
        assertNull(ReqApplyBillHelper.getEBPurOrg(data, 100L, "C", 201L, row));
        assertEquals("2", row.getString("classtype"));
    }

    @Test
    void kindParameterIsTheMcmSwitch() {
        DataStore.clear();
        // With no app param row stored, the switch reads false.
        assertFalse(ReqApplyBillHelper.getKindParameter());
        DataStore.loadJson("""
                {"bos_app_param": [{"id": 1, "appid": "mcm", "key": "mcmserviceon", "value": true}]}""");
        assertTrue(ReqApplyBillHelper.getKindParameter());
    }
}
