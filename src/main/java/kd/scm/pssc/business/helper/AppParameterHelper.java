/*
 * Reads application parameters through the platform's parameter service. One pair of methods loads
 * a per-organization parameter map from cache for a fixed app id and view type, then picks one key
 * out of it. The others read the boolean switches "reportcontrol" and "autopackage" from a second
 * app's system-control parameters. saveReportControl writes "reportcontrol" for the root
 * organization only when the switch is currently off.
 */
package kd.scm.pssc.business.helper;

import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.ParamOperationResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.scm.common.util.ParamUtil;

public class AppParameterHelper {
	
	private static final String PMAPPID="/JJVO8XV9MVB";
	private static final String PMVIEWTYPE ="02";

	/**
	 * Returns null when no map is loaded for the organization, otherwise the value under fieldKey,
	 * which is also null if the key is absent.
	 */
	public static Object getPmAppParameter(Long orgId, String fieldKey) {
		Map<String, Object> pmAppParameterMap = getPmAppParameterMap(orgId);
		if (CommonUtils.isNull(pmAppParameterMap))
			return null;
		return pmAppParameterMap.get(fieldKey);
	}

	/**
	 * 获取应用参数
	 * 
	 * @param orgId
	 * @return
	 */
	public static Map<String, Object> getPmAppParameterMap(Long orgId) {
		// The lookup key is the fixed app id, view type "02" and the given organization, with a
		// trailing 0 as the last argument.
		AppParam appParam = new AppParam(PMAPPID, PMVIEWTYPE, orgId, 0l);
		return SystemParamServiceHelper.loadAppParameterFromCache(appParam);
	}
	
	public static boolean isReportControl() {
		
		return ParamUtil.getBooleanParam("31XT84JCMC=K","reportcontrol");
		
	}
	
    /**
     * Returns the save result only when the switch was off and gets written; when it is already
     * on, nothing is saved and null is returned, so callers must handle null.
     */
    public static ParamOperationResult  saveReportControl() {
    	    Map<String, Object> sysCtrlParameter = ParamUtil.getSysCtrlParameter("31XT84JCMC=K");
    	    AppParam appParam = new AppParam();
			appParam.setViewType("15");
			appParam.setAppId ("31XT84JCMC=K");//应用参数所属应用标识
			appParam.setOrgId (OrgUnitServiceHelper.getRootOrgId());//参与控制的组织Id
    	    Boolean reportcontrol = (Boolean)sysCtrlParameter.get("reportcontrol");
            if(!reportcontrol) {
            	// The whole loaded parameter map is saved back, so every other key keeps its
            	// loaded value and only "reportcontrol" changes.
            	sysCtrlParameter.put("reportcontrol", "true");
            	return SystemParamServiceHelper.saveAppParameter(appParam, sysCtrlParameter);
            }
		return null;
    }
    
    public static boolean isAutoPackage() {
		return ParamUtil.getBooleanParam("31XT84JCMC=K", "autopackage");
	}
}
