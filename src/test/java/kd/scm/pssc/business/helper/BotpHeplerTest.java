/*
 * Tests pushing purchase application bills to purchase order bills through conversion rules in the
 * in-memory DataStore. It covers which rule is used, the status each operation leaves, failures
 * that store nothing, pushing selected entry rows and how a result is shown on a form view. Every
 * test starts from the same seed.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.PlainFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.DataStore;
import kd.scm.pssc.business.pojo.ReturnResultInfo;

class BotpHeplerTest {
    static final String SRC = "pm_purapplybill", TGT = "pm_purorderbill";

    /**
     * The seed has three rules: rule 3 is default but disabled, rule 1 is enabled but not default,
     * and rule 2 is enabled and default. Bill 5 has org 100 and entries 51 (qty 2) and 52 (qty 3);
     * bill 6 has no org and one entry.
     */
    @BeforeEach
    void seed() {
        DataStore.clear();
        DataStore.loadJson("""
            {"botp_convertrule": [
              {"id": 3, "source": "pm_purapplybill", "target": "pm_purorderbill", "enabled": false, "defrule": true},
              {"id": 1, "source": "pm_purapplybill", "target": "pm_purorderbill", "enabled": true, "defrule": false},
              {"id": 2, "source": "pm_purapplybill", "target": "pm_purorderbill", "enabled": true, "defrule": true}],
             "pm_purapplybill": [
              {"id": 5, "billno": "PA5", "billstatus": "C", "org": {"id": 100},
               "billentry": [{"id": 51, "qty": 2}, {"id": 52, "qty": 3}]},
              {"id": 6, "billno": "PA6", "billstatus": "C", "billentry": [{"id": 61, "qty": 1}]}]}
            """);
    }

    /**
     * Reads the status of a stored target bill by the id that a push returned.
     */
    static String status(Object id) {
        return DataStore.find(TGT, id).getString("billstatus");
    }

    @Test
    void sourceBillsPushedAndSavedSubmittedAudited() {
        // Operation -> the status it should leave: save A, submit B, audit C. Each round stands
        // alone, so the unspecified order of Map.of does not matter.
        Map<String, String> expected = Map.of("save", "A", "submit", "B", "audit", "C");
        for (Map.Entry<String, String> e : expected.entrySet()) {
            // The bills are read again from the store in every round.
            List<DynamicObject> bills = List.of(DataStore.find(SRC, 5), DataStore.find(SRC, 6));
            ReturnResultInfo r = BotpHepler.botpGenerateTargetBill(bills, SRC, "billentry", TGT, "billentry", e.getKey(), null);
            assertTrue(r.isSuccess(), e.getKey());
            assertEquals(2, r.getSuccessList().size());
            for (Object id : r.getSuccessList()) {
                assertEquals(e.getValue(), status(id));
            }
            // Org 100 and two entries fit only bill 5, so the first success must come from the
            // first input bill.
            DynamicObject first = DataStore.find(TGT, r.getSuccessList().get(0));
            assertEquals(100L, first.getLong("org.id"));
            assertEquals(2, first.getDynamicObjectCollection("billentry").size());
        }
        // any other status: the unsaved bills, nothing stored
        ReturnResultInfo r = BotpHepler.botpGenerateTargetBill(List.of(DataStore.find(SRC, 6)), SRC, "billentry", TGT,
                "billentry", "draft", null);
        assertTrue(r.isSuccess());
        // Here the success list holds the unsaved bill object itself, with no primary key, instead
        // of an id.
        DynamicObject unsaved = (DynamicObject) r.getSuccessList().get(0);
        assertNull(unsaved.getPkValue());
        // Three rounds of two bills stored six targets, and the draft push added none.
        assertEquals(6, DataStore.list(TGT).size());
        // the rows are selected in the source's entry, whatever the target's entry is called
        r = BotpHepler.botpGenerateTargetBill(List.of(DataStore.find(SRC, 6)), SRC, "billentry", TGT, "purentry", "draft", null);
        // Expects success although the target's entry is named purentry; on failure, the message
        // is shown.
        assertTrue(r.isSuccess(), r.getMessage());
    }

    @Test
    void noEnabledRuleFails() {
        // removeIf on the store's live list drops rules 1 and 2, leaving only rule 3, which is
        // disabled though default and must not be used.
        DataStore.list("botp_convertrule").removeIf(rule -> rule.getBoolean("enabled"));
        ReturnResultInfo r = BotpHepler.botpGenerateTargetBill(List.of(DataStore.find(SRC, 5)), SRC, "billentry", TGT,
                "billentry", "save", null);
        assertFalse(r.isSuccess());
        // The message names the source entity, the bill id and the target entity.
        assertEquals("pm_purapplybill 5: no enabled conversion rule to pm_purorderbill.", r.getMessage());
        r = BotpHepler.botpGenerateTargetBillByBillIds(new Object[]{5L, 6L}, SRC, TGT, "save", null);
        assertFalse(r.isSuccess());
        // With ids 5 and 6, the message includes bill 6's failure.
        assertTrue(r.getMessage().contains("6: no enabled conversion rule"), r.getMessage());
        // A failed push leaves no target bill stored.
        assertTrue(DataStore.list(TGT).isEmpty());
    }

    @Test
    void defaultRuleWinsOverFirstEnabled() {
        // The rule choice is read from what the push writes to System.err. The stream is captured
        // here and restored in finally, so later output still reaches the console.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log));
        try {
            assertTrue(BotpHepler.botpGenerateTargetBillByBillId(5L, SRC, TGT, "save", null).isSuccess());
        } finally {
            System.setErr(err);
        }
        // Rule 1 comes first among the enabled rules, yet rule 2, enabled and default, is used;
        // rule 3, default but disabled, is passed over.
        assertTrue(log.toString().contains("by rule 2"), log.toString());
    }

    @Test
    void billIdsPushWholeBills() {
        // Pushing by id loads and pushes whole bills, one target per bill.
        ReturnResultInfo r = BotpHepler.botpGenerateTargetBillByBillIds(new Object[]{5L, 6L}, SRC, TGT, "save", null);
        assertTrue(r.isSuccess());
        assertEquals(2, r.getSuccessList().size());
        assertEquals("A", status(r.getSuccessList().get(1)));
        // A draft push by a single id returns the unsaved bill with both of bill 5's entries and
        // stores nothing, so only the two saved targets remain.
        r = BotpHepler.botpGenerateTargetBillByBillId(5L, SRC, TGT, "draft", null);
        assertEquals(2, ((DynamicObject) r.getSuccessList().get(0)).getDynamicObjectCollection("billentry").size());
        assertEquals(2, DataStore.list(TGT).size());
        r = BotpHepler.botpGenerateTargetBillByBillIds(new Object[]{5L}, SRC, TGT, "audit", null);
        assertTrue(r.isSuccess());
        assertEquals("C", status(r.getSuccessList().get(0)));
    }

    @Test
    void selectedEntriesPushedByRule() {
        // Selected entry id -> its bill id: only entry 52 of bill 5 is pushed, using rule "2".
        Map<Long, Long> entries = new LinkedHashMap<>(Map.of(52L, 5L));
        ReturnResultInfo r = BotpHepler.botpGenerateTargetBill(entries, "2", SRC, "billentry", TGT, "purentry", "audit", null, false);
        assertTrue(r.isSuccess());
        DynamicObject target = DataStore.find(TGT, r.getSuccessList().get(0));
        assertEquals("C", target.getString("billstatus"));
        // The single target row carries entry 52's qty 3, not entry 51's.
        assertEquals(3, target.getDynamicObjectCollection("billentry").get(0).getInt("qty"));
        assertEquals(1, target.getDynamicObjectCollection("billentry").size());
        // Entry 99 is not in bill 5, so the push fails and its message names the missing row.
        r = BotpHepler.botpGenerateTargetBill(Map.of(99L, 5L), "2", SRC, "billentry", TGT, "billentry", "save", null, true);
        assertFalse(r.isSuccess());
        assertTrue(r.getMessage().contains("none of the selected rows [99]"), r.getMessage());
    }

    @Test
    void showFormByOpResult() {
        // A plain view records the forms it is asked to show and its error notifications.
        PlainFormView view = new PlainFormView(new FormShowParameter());
        ReturnResultInfo r = new ReturnResultInfo();
        r.setSuccess(true);
        r.setSuccessList(List.of(11L));
        // One id opens that bill for editing in a new main tab and passes the custom parameters
        // on.
        BotpHepler.showFormByOpResult(r, view, TGT, Map.of("k", "v"));
        BillShowParameter bill = (BillShowParameter) view.getShownForms().get(0);
        assertEquals(List.of(TGT, 11L, BillOperationStatus.EDIT, ShowType.MainNewTabPage, "v"), List.of(bill.getFormId(),
                bill.getPkId(), bill.getStatus(), bill.getOpenStyle().getShowType(), bill.getCustomParam("k")));
        r.setSuccessList(List.of(11L, 12L));
        // Two ids open the target list filtered to those ids.
        BotpHepler.showFormByOpResult(r, view, TGT, null);
        ListShowParameter list = (ListShowParameter) view.getShownForms().get(1);
        assertEquals(List.of(11L, 12L), list.getListFilter().getValue());
        r.setSuccess(false);
        r.setMessage("failed");
        // A failed result only shows its message; no further form opens.
        BotpHepler.showFormByOpResult(r, view, TGT, null);
        assertEquals(List.of("failed"), view.getErrorNotifications());
        assertEquals(2, view.getShownForms().size());
    }
}
