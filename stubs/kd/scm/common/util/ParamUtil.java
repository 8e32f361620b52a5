// Stand-in for the supply-chain common module's parameter utility: an app's parameters at the root org.
package kd.scm.common.util;

import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class ParamUtil {

    /** The app's parameters held at the root org (the system-wide control parameters). */
    public static Map<String, Object> getSysCtrlParameter(String appId) {
        AppParam param = new AppParam();
        param.setAppId(appId);
        param.setOrgId(OrgUnitServiceHelper.getRootOrgId());
        return SystemParamServiceHelper.loadAppParameterFromCache(param);
    }

    /** True only for a parameter held as Boolean true; an absent one is false. */
    public static boolean getBooleanParam(String appId, String key) {
        return Boolean.TRUE.equals(getSysCtrlParameter(appId).get(key));
    }
}
