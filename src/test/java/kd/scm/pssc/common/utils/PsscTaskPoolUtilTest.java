/*
 * Checks how PsscTaskPoolUtil.dealResult reports push results on a view. One success opens the
 * target bill, two open a list of targets, and failures give one error notification with no new
 * form. The results come from ConvertServiceHelper.pushAndSave over tasks in the in-memory store,
 * all through a single PushArgs that each push modifies.
 */
package kd.scm.pssc.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.PlainFormView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

class PsscTaskPoolUtilTest {

    /**
     * Replaces the shared args' selection with the one given bill, so each call pushes a single
     * source bill.
     */
    static ConvertOperationResult push(PushArgs args, Object billId) {
        ListSelectedRow row = new ListSelectedRow();
        row.setPrimaryKeyValue(billId);
        args.setSelectedRows(List.of(row));
        return ConvertServiceHelper.pushAndSave(args);
    }

    @Test
    void dealResult() {
        DataStore.clear();
        // Rule 1 converts pssc_mytask to pm_purorderbill. Tasks 5 and 6 exist and 7 does not, so
        // ok5 and ok6 succeed and missing fails.
        DataStore.loadJson("""
            {"botp_convertrule": [{"id": 1, "source": "pssc_mytask", "target": "pm_purorderbill", "enabled": true}],
             "pssc_mytask": [{"id": 5}, {"id": 6}]}
            """);
        PushArgs args = new PushArgs();
        args.setSourceEntityNumber("pssc_mytask");
        args.setTargetEntityNumber("pm_purorderbill");
        args.setRuleId("1");
        ConvertOperationResult ok5 = push(args, 5L), ok6 = push(args, 6L), missing = push(args, 7L);
        PlainFormView view = new PlainFormView(new FormShowParameter());

        PsscTaskPoolUtil.dealResult(List.of(ok5), List.of(), args, view);
        BillShowParameter bill = (BillShowParameter) view.getShownForms().get(0);
        assertEquals(ok5.getTargetBillIds().iterator().next(), bill.getPkId());
        assertEquals("pm_purorderbill", bill.getFormId());

        // A null failure list is accepted here. The list's filter value must equal the ids of
        // every pm_purorderbill in the store.
        PsscTaskPoolUtil.dealResult(List.of(ok5, ok6), null, args, view);
        ListShowParameter list = (ListShowParameter) view.getShownForms().get(1);
        assertEquals(DataStore.list("pm_purorderbill").stream().map(o -> o.getPkValue()).toList(),
                list.getListFilter().getValue());

        // The rule id changes before push(args, 5L) is evaluated as an argument, so that push uses
        // rule 9, which the store lacks. The two failure messages are expected joined by a newline
        // in list order.
        args.setRuleId("9");
        PsscTaskPoolUtil.dealResult(List.of(ok5), List.of(missing, push(args, 5L)), args, view);
        assertEquals(List.of("pssc_mytask 7 does not exist.\n"
                + "pssc_mytask 5: conversion rule 9 is not an enabled rule to pm_purorderbill."), view.getErrorNotifications());
        // No new form opens when failures are present, even though ok5 succeeded.
        assertEquals(2, view.getShownForms().size());
    }
}
