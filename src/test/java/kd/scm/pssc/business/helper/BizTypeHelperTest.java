/*
 * Checks two defaults: a bill without a business type gets the one its bill type parameter names,
 * and entry rows without a line type get that business type's default.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

class BizTypeHelperTest {

    @Test
    void defaultBizTypeAndLineTypeOnEmptyRows() {
        DataStore.clear();
        DataStore.loadJson("""
            {"pm_purorderbill": [{"id": 1, "billtype": {"id": 10}, "billentry": [{"id": 11}, {"id": 12, "linetype": {"id": 4}}]}],
             "pm_billtypeparameter": [{"id": 90, "billtype": {"id": 10}, "biztype": {"id": 7}}],
             "bd_biztype": [{"id": 7, "number": "110", "defaultlinetype": {"id": 3}}]}
            """);
        DynamicObject bill = DataStore.find("pm_purorderbill", 1L);
        BizTypeHelper.setDefBizTypeAndLineType(bill);
        // The very record stored for business type 7.
        assertSame(DataStore.find("bd_biztype", 7L), bill.getDynamicObject("biztype"));
        // Row 11 had no line type and takes the default 3; row 12 keeps its own 4.
        assertEquals(3L, bill.getDynamicObjectCollection("billentry").get(0).getLong("linetype_id"));
        assertEquals(4L, bill.getDynamicObjectCollection("billentry").get(1).getLong("linetype_id"));
    }
}
