// Stand-in for the platform's base-data service: accounting info, exchange rates and unit conversions read from the store.
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BaseDataServiceHelper {

    // Accounting info of a company: a record of bd_accountinginfo {"org": 1, "basecurrency": {"id": 7},
    // "exratetable": {"id": 3}}; empty when the company has none.
    public static Map<String, Long> getBaseAccountingInfo(Long orgId) {
        Map<String, Long> info = new HashMap<>();
        DynamicObject acc = BusinessDataServiceHelper.loadSingleFromCache("bd_accountinginfo",
                "id,org,basecurrency,exratetable", new QFilter[] { new QFilter("org", "=", orgId) });
        if (acc != null) {
            info.put("baseCurrencyID", acc.getLong("basecurrency_id"));
            info.put("exchangeRateTableID", acc.getLong("exratetable_id"));
        }
        return info;
    }

    // Rates are records of bd_exrate {"exratetable": 3, "sourcecurrency": 7, "targetcurrency": 8,
    // "rate": 0.14, "effectdate": "2026-01-01", "expirydate": "2026-12-31"}: a source amount times rate
    // gives the target amount. The latest record in force on the date's day wins; null when none is.
    public static BigDecimal getExchangeRate(Long rateTable, Long srcCur, Long tgtCur, Date date) {
        ZoneId zone = ZoneId.systemDefault();
        Date day = Date.from(Instant.ofEpochMilli(date.getTime()).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant());
        QFilter filter = new QFilter("exratetable", "=", rateTable);
        filter.and("sourcecurrency", "=", srcCur);
        filter.and("targetcurrency", "=", tgtCur);
        filter.and("effectdate", "<=", day);
        filter.and("expirydate", ">=", day);
        DynamicObject[] rates = BusinessDataServiceHelper.load("bd_exrate", "id,rate,effectdate,expirydate",
                filter.toArray(), "effectdate desc", 1);
        return rates.length == 0 ? null : rates[0].getBigDecimal("rate");
    }

    // Unit conversions are records of bd_muconv: {"material": {"id": 200}, "srcunit": {"id": 1},
    // "desunit": {"id": 2}, "numerator": 1, "denominator": 12}, meaning a source quantity times
    // numerator / denominator gives the target quantity. A record stated the other way round is
    // given back with numerator and denominator swapped; null when there is none.
    public static DynamicObject getMUConv(Long material, Long srcUnit, Long desUnit) {
        DynamicObject conv = findConv(material, srcUnit, desUnit);
        if (conv != null) {
            return conv;
        }
        DynamicObject reverse = findConv(material, desUnit, srcUnit);
        if (reverse == null) {
            return null;
        }
        conv = new DynamicObject("bd_muconv");
        conv.set("material", reverse.get("material"));
        conv.set("srcunit", reverse.get("desunit"));
        conv.set("desunit", reverse.get("srcunit"));
        conv.set("numerator", reverse.get("denominator"));
        conv.set("denominator", reverse.get("numerator"));
        return conv;
    }

    private static DynamicObject findConv(Long material, Long srcUnit, Long desUnit) {
        QFilter filter = new QFilter("material", "=", material);
        filter.and("srcunit", "=", srcUnit);
        filter.and("desunit", "=", desUnit);
        DynamicObject[] convs = BusinessDataServiceHelper.load("bd_muconv",
                "id,material,srcunit,desunit,numerator,denominator", filter.toArray());
        return convs == null || convs.length == 0 ? null : convs[0];
    }
}
