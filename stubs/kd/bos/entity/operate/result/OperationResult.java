// Stand-in for the platform's operation result: the bills that passed and the errors of the others.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class OperationResult {
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<OperateErrorInfo> allErrorInfo = new ArrayList<>();

    /**
     * True when no error is listed; the platform stores success as a flag.
     */
    public boolean isSuccess() {
        return allErrorInfo.isEmpty();
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public String getMessage() {
        return allErrorInfo.stream().map(OperateErrorInfo::getMessage).collect(Collectors.joining("; "));
    }

    @Override
    public String toString() {
        return "success=" + successPkIds + " errors=" + allErrorInfo;
    }
}
