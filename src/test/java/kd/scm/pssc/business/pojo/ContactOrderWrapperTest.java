/*
 * Checks ContactOrderWrapper against task, requisition and contract records loaded as JSON into
 * the in-memory DataStore. It covers three things: which contract lines getContactDataSet pairs
 * with each task and in what order, the key makeOrderRowKey gives a task, and the header and
 * per-line JSON that wrapBotpParam adds to a shared parameter map. Each test clears the static
 * store before loading, so one test's records never reach the next.
 */
package kd.scm.pssc.business.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

class ContactOrderWrapperTest {

    // Audited, valid, open contract of an ordinary type; business dates around today.
    private static final String OK = "\"billstatus\": \"C\", \"closestatus\": \"A\", \"changestatus\": \"A\", \"cancelstatus\": \"A\","
            + " \"freezestatus\": \"A\", \"validstatus\": \"B\", \"terminatestatus\": \"A\", \"biztimebegin\": \"2020-01-01\","
            + " \"supplier\": {\"id\": 300}, \"settlecurrency\": {\"id\": 7}, \"type\": {\"number\": \"CGHT\", \"biztype\": {\"number\": \"110\"}}";

    @Test
    void contractsMatchTasksByMaterialOrgAndDate() {
        DataStore.clear();
        // Every contract ends with %1$s, which formatted fills with OK. All four therefore share
        // the same status, supplier, currency and type fields, and differ only in scope, org,
        // business end, valid date and lines.
        DataStore.loadJson("""
                {"pssc_mytask": [
                  {"id": 1, "number": "T001", "material": {"id": 11}, "purorg": {"id": 100}, "srcbillid": 400, "srcentryid": "501"},
                  {"id": 2, "number": "T002", "material": {"id": 12}, "purorg": {"id": 300}, "srcbillid": 400, "srcentryid": "502"}],
                 "pm_purapplybill": [{"id": 400, "billentry": [{"id": 501, "joinqty": 0}, {"id": 502, "joinqty": 0}]}],
                 "conm_purcontract": [
                  {"id": 201, "billno": "HT-A", "suitscope": "A", "org": {"id": 100}, "biztimeend": "2099-12-31",
                   "validdate": "2026-06-30", "billentry": [{"id": 2011, "material": {"id": 11}}], %1$s},
                  {"id": 202, "billno": "HT-OTHERORG", "suitscope": "A", "org": {"id": 999}, "biztimeend": "2099-12-31",
                   "billentry": [{"id": 2021, "material": {"id": 11}}], %1$s},
                  {"id": 203, "billno": "HT-EXPIRED", "suitscope": "A", "org": {"id": 100}, "biztimeend": "2021-12-31",
                   "billentry": [{"id": 2031, "material": {"id": 11}}], %1$s},
                  {"id": 204, "billno": "HT-B", "suitscope": "B", "org": {"id": 999}, "biztimeend": "2099-12-31",
                   "validdate": "2026-03-01", "suitentry": [{"suitorg": {"id": 100}}, {"suitorg": {"id": 300}}],
                   "billentry": [{"id": 2041, "material": {"id": 11}}, {"id": 2042, "material": {"id": 12}}], %1$s}]}
                """.formatted(OK));

        List<String> rows = new ArrayList<>();
        // The data set is read inside try-with-resources. Under the stubbed engine, iterating
        // after close throws, and closing a derived set also closes the sets it was built from.
        try (DataSet ds = new ContactOrderWrapper().getContactDataSet(Set.of(1L, 2L))) {
            for (Row row : ds) {
                // Each row is flattened to task/contract/contract entry/requisition entry, so one
                // string comparison checks both the pairing and the order.
                rows.add(row.getString("tasknumber_repeat") + "/" + row.getString("contactbillno") + "/"
                        + row.getLong("contactentryid") + "/" + row.get("reqentryid"));
            }
        }
        // HT-B once per task although two suit orgs match; per task sorted by valid date.
        assertEquals(List.of("T001/HT-B/2041/501", "T001/HT-A/2011/501", "T002/HT-B/2042/502"), rows);
    }

    /**
     * The key joins the task's contract supplier id and currency id with a hyphen: supplier 300
     * and currency 7 give "300-7".
     */
    @Test
    void orderRowKeyIsSupplierAndCurrency() {
        DataStore.clear();
        DataStore.loadJson("""
                {"pssc_mytask": [{"id": 1, "contactsupplier": {"id": 300}, "contactcurrency": {"id": 7}}]}""");
        DynamicObject task = DataStore.find("pssc_mytask", 1L);
        assertEquals("300-7", new ContactOrderWrapper().makeOrderRowKey(task));
    }

    /**
     * Both tasks point to contract HT-B with supplier 300 and currency 7. The second has no tax
     * rate, units, prices or remark, so it shows that a sparse task still gets its own row.
     */
    @Test
    void botpParamHoldsHeaderAndOneJsonRowPerSourceEntry() throws Exception {
        DataStore.clear();
        DataStore.loadJson("""
                {"pssc_mytask": [
                  {"id": 1, "tasksrcentryid": "501", "contactbillno": "HT-B", "contactlineno": "1", "contactid": 204,
                   "contactentryid": 2041, "contactseq": 1, "contactsupplier": {"id": 300}, "contactcurrency": {"id": 7},
                   "contacttaxrateid": {"id": 3}, "contacttaxrate": 13.00, "contactprice": 10.00, "contacttaxprice": 11.30,
                   "orderqty": 5.0, "baseorderqty": 5000.0, "taskunit": {"id": 21}, "taskbaseunit": {"id": 22}, "remark": "urgent"},
                  {"id": 2, "tasksrcentryid": "502", "contactbillno": "HT-B", "contactlineno": "2", "contactid": 204,
                   "contactentryid": 2042, "contactseq": 2, "contactsupplier": {"id": 300}, "contactcurrency": {"id": 7},
                   "orderqty": 2.0}]}""");
        ContactOrderWrapper wrapper = new ContactOrderWrapper();
        // wrapBotpParam fills this map in place, with one inner map per order row key.
        Map<String, Map<String, String>> paramMaps = new HashMap<>();
        // Both tasks give the key 300-7, so the second call adds to the inner map the first call
        // created, and paramMaps ends with a single key.
        for (DynamicObject task : DataStore.list("pssc_mytask")) {
            wrapper.wrapBotpParam(task, paramMaps, wrapper.makeOrderRowKey(task));
        }

        Map<String, String> param = paramMaps.get("300-7");
        assertEquals(Set.of("300-7"), paramMaps.keySet());
        // The inner map holds three header entries plus one entry per task, keyed by the task's
        // tasksrcentryid (501, 502), each a JSON string.
        assertEquals(Set.of("currency", "supplier", "reqHeadProperties", "501", "502"), param.keySet());
        assertEquals("7", param.get("currency"));
        assertEquals("300", param.get("supplier"));
        // The names are comma-separated in this order, and taxrateid is listed although the header
        // map holds no taxrateid entry.
        assertEquals("currency,supplier,taxrateid", param.get("reqHeadProperties"));
        // Task fields become row fields: contactbillno to conbillnumber, contactlineno to
        // conbillrownum, contactid to conbillid, contactentryid to conbillentryid, orderqty and
        // baseorderqty to qty and baseqty, taskunit and taskbaseunit to unit and baseunit,
        // contacttaxrateid to taxrateid, contacttaxprice to priceandtax, contactseq to
        // conbillentryseq, and remark to entrycomment.
        JSONObject row = JSON.parseObject(param.get("501"));
        assertEquals("HT-B", row.getString("conbillnumber"));
        assertEquals("1", row.getString("conbillrownum"));
        assertEquals("conm_purcontract", row.getString("conbillentity"));
        assertEquals(204L, row.getLongValue("conbillid"));
        assertEquals(2041L, row.getLongValue("conbillentryid"));
        // compareTo ignores scale while BigDecimal equals does not, so 5.0 and 5 still match
        // whatever scale the JSON number carries.
        assertEquals(0, row.getBigDecimal("qty").compareTo(new java.math.BigDecimal("5")));
        assertEquals(0, row.getBigDecimal("baseqty").compareTo(new java.math.BigDecimal("5000")));
        assertEquals(21L, row.getLongValue("unit"));
        assertEquals(22L, row.getLongValue("baseunit"));
        assertEquals(3L, row.getLongValue("taxrateid"));
        assertEquals(300L, row.getLongValue("supplier"));
        assertEquals(0, row.getBigDecimal("priceandtax").compareTo(new java.math.BigDecimal("11.30")));
        assertEquals(1, row.getIntValue("conbillentryseq"));
        assertEquals("urgent", row.getString("entrycomment"));
        assertEquals(2042L, JSON.parseObject(param.get("502")).getLongValue("conbillentryid"));
    }
}
