/*
 * Tests the default tax rate of a purchase material and the material filters derived from line
 * type rules.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.scm.pssc.common.constant.BizTypePreConst;

class MaterialHelperTest {

    @Test
    void taxRateOfTheMaterialMasterBeforeTheSuppliers() {
        DataStore.clear();
        DataStore.loadJson("""
            {"bd_taxrate": [{"id": 1, "taxrate": 13}, {"id": 2, "taxrate": 6}],
             "bd_supplier": [{"id": 9, "taxrate": {"id": 2}}],
             "bd_materialpurinfo": [{"id": 500, "masterid": {"id": 600, "taxrate": {"id": 1}}},
               {"id": 501, "masterid": {"id": 601}}]}
            """);
        DynamicObject supplier = DataStore.find("bd_supplier", 9L);
        // Material 500's master has tax rate 1, which is preferred to the supplier's rate 2;
        // material 501's master has none, so the supplier's rate is used.
        assertSame(DataStore.find("bd_taxrate", 1L),
                MaterialHelper.getDefaultTaxRate(supplier, DataStore.find("bd_materialpurinfo", 500L)));
        assertSame(DataStore.find("bd_taxrate", 2L),
                MaterialHelper.getDefaultTaxRate(supplier, DataStore.find("bd_materialpurinfo", 501L)));
    }

    @Test
    void filtersByLineType() {
        long farm = 1436821757829877760L;
        long vmi = BizTypePreConst.BIZTYPE_VMI_PUR_ID;
        DataStore.clear();
        DataStore.loadJson("""
            {"msbd_linetyperule": [{"billtype": %d, "biztype": %d, "linetype": 3, "serviceattribute": {"id": 55}},
               {"billtype": 10, "biztype": 7, "linetype": 3}]}
            """.formatted(farm, vmi));
        // The rule row matching farm's bill type, the VMI business type and line type 3 gives
        // three conditions: VMI enabled, farm products, and a subquery on service attribute 55.
        assertEquals("[(masterid.enablevmi = true), (masterid.farmproducts = true), (masterid.id sqlexpress in "
                + " ( select fid from t_bd_mtsserviceattribute where fbasedataid = 55 ) )]",
                MaterialHelper.getQFilterByLineType(farm, vmi, 3L, "pm_x", true).toString());
        // Bill type 10, business type 7 and line type 3 give an empty list; with no line type the
        // result is null.
        assertEquals(List.of(), MaterialHelper.getQFilterByLineType(10L, 7L, 3L, "pm_x", false));
        assertNull(MaterialHelper.getQFilterByLineType(10L, 7L, null, "pm_x", false));
    }
}
