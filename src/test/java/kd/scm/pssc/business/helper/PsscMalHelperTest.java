/*
 * Tests that PsscMalHelper.malPurchase turns task entries into saved purchase plans, and that
 * getMalPurchaseShowParameter then builds the form that shows them. The same OperateOption goes to
 * both calls, and the show step must return the plan ids that malPurchase returned. The test then
 * checks that unknown entries and an option with no selected rows yield null and add no plans.
 */
package kd.scm.pssc.business.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.DataStore;

class PsscMalHelperTest {

    /**
     * Wraps a pssc_mytask record whose srcentryid points at a requisition entry, which is the
     * input malPurchase reads.
     */
    static ExtendedDataEntity task(String srcEntryId) {
        DynamicObject task = new DynamicObject("pssc_mytask");
        task.set("srcentryid", srcEntryId);
        return new ExtendedDataEntity(task);
    }

    @Test
    void plansPushedAndShown() {
        DataStore.clear();
        // Requisition 5 holds entries 51 and 52, and requisition 6 holds entry 61; the tasks refer
        // to these entry ids.
        DataStore.loadJson("""
            {"pm_purapplybill": [
              {"id": 5, "billentry": [{"id": 51, "joinqty": 2}, {"id": 52, "joinqty": 3.5}]},
              {"id": 6, "billentry": [{"id": 61, "joinqty": 1}]}]}
            """);
        OperateOption option = OperateOption.create();
        Map<String, Object> answer = PsscMalHelper.malPurchase(option,
                new ExtendedDataEntity[]{task("51"), task("52"), task("61")});
        assertEquals(true, answer.get("success"));
        List<DynamicObject> plans = DataStore.list("mal_purchaseplan");
        // Three tasks over two source bills give two plans, so plans are grouped by source
        // requisition, not made one per task.
        assertEquals(2, plans.size());
        DynamicObject plan5 = plans.stream().filter(p -> p.getLong("srcbillid") == 5).findFirst().get();
        // Plan 5's second row carries entry 52's joinqty of 3.5 as its qty.
        assertEquals("3.5", plan5.getDynamicObjectCollection("entryentity").get(1).getString("qty"));

        // The selected rows map bill ids to entry ids; "51" is listed under both bills, yet the
        // expected srcentryids set holds it once.
        option.setVariableValue(PsscMalHelper.SELECTED_ROWS_KEY, "{\"5\": [\"51\", \"52\"], \"6\": [\"61\", \"51\"]}");
        FormShowParameter shown = PsscMalHelper.getMalPurchaseShowParameter(new EventObject(new FormOperate(option)));
        assertEquals("mal_purchase", shown.getFormId());
        assertEquals(answer.get("result"), shown.getCustomParam(PsscMalHelper.MAL_PLAN_ID_KEY));
        assertEquals(plans.stream().map(DynamicObject::getPkValue).toList(), answer.get("result"));
        assertEquals(Set.of("51", "52", "61"), shown.getCustomParam("srcentryids"));
        assertEquals(ShowType.NewWindow, shown.getOpenStyle().getShowType());

        // Task 99 matches no stored entry, so there is no answer, and the count below shows no
        // plan was saved.
        assertNull(PsscMalHelper.malPurchase(OperateOption.create(), new ExtendedDataEntity[]{task("99")}));
        assertNull(PsscMalHelper.getMalPurchaseShowParameter(new EventObject(new FormOperate(OperateOption.create()))));
        assertEquals(2, DataStore.list("mal_purchaseplan").size());
    }
}
