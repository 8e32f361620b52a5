/*
 * Carries the outcome of an operation: a success flag, lists of succeeded and failed items, and a
 * summary and detail message. The list getters return fresh copies, while the setters keep the
 * list they are given.
 */
package kd.scm.pssc.business.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回结果数据
 */
public class ReturnResultInfo {

    /**
     * A new instance reports failure, has null lists and has empty messages until the setters
     * change them.
     */
    private boolean success = false;
    private List<Object> successList = null;
    private List<Object> failList = null;
    private String message = "";
    private String detailMessage = "";

    public List<Object> getSuccessList() {
        // A null list stays null. Otherwise a new list with the same elements comes back, so
        // changing it does not touch the stored list.
        List<Object> list = null;
        if (successList != null) {
            list = new ArrayList<>(successList.size());
            for (Object successId : successList) {
                list.add(successId);
            }
        }
        return list;
    }

    public void setSuccessList(List<Object> successList) {
        this.successList = successList;
    }

    public List<Object> getFailList() {
        List<Object> list = null;
        if (failList != null) {
            list = new ArrayList<>(failList.size());
            for (Object failId : failList) {
                list.add(failId);
            }
        }
        return list;
    }

    public void setFailList(List<Object> failList) {
        this.failList = failList;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    /**
     * The values are appended with no separators, so a new instance prints "falsenullnull".
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append(success);
        str.append(successList);
        str.append(failList);
        str.append(message);
        str.append(detailMessage);
        return str.toString();
    }
}
