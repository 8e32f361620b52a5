/*
 * Reports the outcome of BOTP push operations on a form view. Failures are joined into one error
 * notification, and the method stops there. Otherwise the target bills of all successful results
 * open in a new main tab.
 */
package kd.scm.pssc.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.bill.BillOperationStatus;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.scm.common.util.OpenFormUtil;

public class PsscTaskPoolUtil {

    /**
     * Shows the messages of the failed pushes as one notification; when none failed, opens the
     * targets of the successful ones: one bill for edit, several as a list filtered to them.
     */
    public static void dealResult(List<ConvertOperationResult> successResults,
            List<ConvertOperationResult> errorResults, PushArgs args, IFormView view) {
        // Any failure also keeps the successful targets from being opened.
        if (errorResults != null && !errorResults.isEmpty()) {
            StringJoiner message = new StringJoiner("\n");
            for (ConvertOperationResult errorResult : errorResults) {
                message.add(errorResult.getMessage());
            }
            view.showErrorNotification(message.toString());
            return;
        }
        // Ids from every successful result are merged, so several pushes open together.
        List<Object> targetIds = new ArrayList<>();
        if (successResults != null) {
            for (ConvertOperationResult successResult : successResults) {
                targetIds.addAll(successResult.getTargetBillIds());
            }
        }
        String targetEntity = args.getTargetEntityNumber();
        // Exactly one id opens that bill for editing. Zero ids or several go to the target's list,
        // filtered by id in the collected ids, so zero ids open a list with an empty id set.
        if (targetIds.size() == 1) {
            OpenFormUtil.openBillPage(view, targetEntity, targetIds.get(0), BillOperationStatus.EDIT,
                    ShowType.MainNewTabPage, null, null);
        } else {
            OpenFormUtil.openListPage(view, targetEntity, ShowType.MainNewTabPage, null,
                    new QFilter("id", "in", targetIds), null);
        }
    }
}
