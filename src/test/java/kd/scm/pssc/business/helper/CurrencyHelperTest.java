/*
 * Checks that an org's currency and exchange rate table come from its company's accounting info,
 * here parent org 1 of org 2, and how a rate is picked by date.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Date;

import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;

class CurrencyHelperTest {

    @Test
    void currencyRateTableAndRateOfTheOrgsCompany() {
        DataStore.clear();
        DataStore.loadJson("""
            {"bos_org": [{"id": 1, "iscompany": true}, {"id": 2, "parent": {"id": 1}}],
             "bd_accountinginfo": [{"org": 1, "basecurrency": {"id": 7}, "exratetable": {"id": 3}}],
             "bd_currency": [{"id": 7}, {"id": 8}], "bd_exratetable": [{"id": 3}],
             "bd_exrate": [
              {"exratetable": 3, "sourcecurrency": 8, "targetcurrency": 7, "rate": 7.10, "effectdate": "2026-01-01", "expirydate": "2026-06-30"},
              {"exratetable": 3, "sourcecurrency": 8, "targetcurrency": 7, "rate": 7.20, "effectdate": "2026-07-01", "expirydate": "2026-12-31"}]}
            """);
        assertEquals(7L, CurrencyHelper.getCurrency(2L).getPkValue());
        assertEquals(3L, CurrencyHelper.getExRateTable(2L).getPkValue());
        // Org 9 is not stored, so there is no currency.
        assertNull(CurrencyHelper.getCurrency(9L));
        // Equal currencies give a rate of one, with no rate row or date range needed.
        assertEquals(BigDecimal.ONE, CurrencyHelper.getExChangeRate(8L, 8L, 3L, Date.valueOf("2020-01-01")));
        // The last day of the first range still gets 7.10 and the next day gets 7.20, so both ends
        // of a range count. The expected scale of 2 matters to BigDecimal.equals.
        assertEquals(new BigDecimal("7.10"), CurrencyHelper.getExChangeRate(8L, 7L, 3L, Date.valueOf("2026-06-30")));
        assertEquals(new BigDecimal("7.20"), CurrencyHelper.getExChangeRate(8L, 7L, 3L, Date.valueOf("2026-07-01")));
    }
}
