/*
 * Tests how SupplierHelper reads defaults from a supplier: address, contact, settlement type,
 * linked suppliers and invoice type. It also builds query filters on business function and hold
 * flags. The before-each seeds three suppliers with address, settlement and invoice rows, and
 * filters are checked by running them over bd_supplier.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.common.enums.SupplierFunction;

class SupplierHelperTest {

    @BeforeEach
    void seed() {
        DataStore.clear();
        DataStore.loadJson("""
            {"bd_supplier": [
              {"id": 1, "bizfunction": "1,2", "purchasehold": false, "invoicehold": true,
               "settlementtypeid": {"id": 31}, "invoicecategory": {"id": 5}, "deliversupplierid": {"id": 2},
               "entry_linkman": [{"id": 11, "isdefault_linkman": true, "invalid": true},
                 {"id": 12, "invalid": false}, {"id": 13, "isdefault_linkman": true, "invalid": false}]},
              {"id": 2, "bizfunction": "2,3", "invoicehold": false,
               "entry_linkman": [{"id": 21, "invalid": true}, {"id": 22, "invalid": false}]},
              {"id": 3, "bizfunction": "1", "purchasehold": true, "invoicehold": false}],
             "bd_address": [
              {"id": 41, "supplierid": 1, "invalid": false, "default": false, "detailaddress": "side"},
              {"id": 42, "supplierid": 1, "invalid": false, "default": true, "detailaddress": "main"},
              {"id": 43, "supplierid": 2, "invalid": true, "default": true, "detailaddress": "old"},
              {"id": 44, "supplierid": 2, "invalid": false, "default": false, "detailaddress": "new"}],
             "bd_settlementtype": [{"id": 32, "isdefault": true, "enable": "0"}, {"id": 33, "isdefault": true, "enable": "1"}],
             "bd_invoicebiztype": [{"id": 51, "invoicetype": 5, "appnumber": "pm"}]}
            """);
    }

    private static DynamicObject sup(long id) {
        return DataStore.find("bd_supplier", id);
    }

    /**
     * Runs one filter over bd_supplier and returns the matching ids in query order.
     */
    private static List<Long> ids(QFilter filter) {
        return QueryServiceHelper.query("bd_supplier", "id", new QFilter[] { filter }).stream()
                .map(r -> r.getLong("id")).toList();
    }

    @Test
    void defaultAddressContactAndSettleType() {
        // Supplier 1's default address 42 wins over 41. Supplier 2's default 43 is invalid, so the
        // valid address 44 is used.
        assertEquals("main", SupplierHelper.getDefaultAddressString(sup(1)));
        assertEquals("new", SupplierHelper.getDefaultAddressString(sup(2)));
        // Contact 11 is default but invalid, so 13 is used. Supplier 2 has no default contact, so
        // its first valid one, 22, is used.
        assertEquals(13L, SupplierHelper.getDefaultLinkManId(sup(1)));
        assertEquals(22L, SupplierHelper.getDefaultLinkManId(sup(2)));
        // Supplier 1's own settlement type 31 is used. Supplier 2 has none, so the enabled default
        // 33 is used; 32 is default but disabled.
        assertEquals(31L, SupplierHelper.getDefaultSettleType(sup(1)));
        assertEquals(33L, SupplierHelper.getDefaultSettleType(sup(2)));
    }

    @Test
    void otherSuppliersAndInvoiceType() {
        assertEquals(2L, SupplierHelper.getOtherSupplier(sup(1), SupplierHelper.DELIVER_SUPPLIER_KEY).getPkValue());
        // Supplier 1 has no invoice supplier set, and an unknown key also gives null.
        assertNull(SupplierHelper.getOtherSupplier(sup(1), SupplierHelper.INVOICE_SUPPLIER_KEY));
        assertNull(SupplierHelper.getOtherSupplier(sup(1), "other"));
        // Invoice category 5 with app "pm" matches invoice business type 51. Supplier 2 has no
        // category, so the result is null.
        assertEquals(51L, SupplierHelper.getInvoiceType(sup(1), "pm").getPkValue());
        assertNull(SupplierHelper.getInvoiceType(sup(2), "pm"));
    }

    @Test
    void bizFunctionChecksAndFilters() {
        assertTrue(SupplierHelper.validBizFunction(sup(1), SupplierFunction.PURCHASE));
        assertFalse(SupplierHelper.validBizFunction(sup(2), SupplierFunction.PURCHASE));
        DynamicObject idOnly = QueryServiceHelper.query("bd_supplier", "id",
                new QFilter[] { new QFilter("id", "=", 3L) }).get(0);
        // A row queried with only its id still passes, so the check does not depend on bizfunction
        // being loaded on the given object.
        assertTrue(SupplierHelper.validBizFunction(idOnly, SupplierFunction.PURCHASE));
        assertEquals(List.of(1L, 3L), ids(SupplierHelper.getPurchaseFilter()));
        // Supplier 3 has the function but purchasehold is true, so only 1 is left.
        assertEquals(List.of(1L), ids(SupplierHelper.getBizfunctionAndHoldFilter("supplier")));
        // Supplier 1 is dropped for invoicehold; 2 passes on both function and hold.
        assertEquals(List.of(2L), ids(SupplierHelper.getBizfunctionAndHoldFilter("invoicesupplier")));
        // A field with no rule yields no filter.
        assertNull(SupplierHelper.getBizfunctionAndHoldFilter("material"));
    }
}
