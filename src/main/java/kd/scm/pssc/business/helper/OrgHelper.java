/*
 * Wraps platform organization services. It finds related orgs, lists the orgs the current user may
 * use for an entity in a given org view, builds a matching query filter, and picks a default org.
 * getDefaultOrg relies on the view-aware getHasPermissionOrg and prefers the request's current org
 * when that org is permitted. When an IFormView is given, its show parameter supplies the app id
 * for the permission lookups.
 */
package kd.scm.pssc.business.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.org.model.OrgRelationParam;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.org.OrgViewServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.mpscmm.msbd.common.utils.CommonUtils;

public class OrgHelper {

	public static List<Long> getAllToOrg(String fromOrgType, String toOrgType, Long fromOrgId,
			boolean isIncludeFromOrgSelf) {
		// Passes all four arguments straight to OrgUnitServiceHelper.getAllToOrg.
		List<Long> toOrgIds = OrgUnitServiceHelper.getAllToOrg(fromOrgType, toOrgType, fromOrgId,
				isIncludeFromOrgSelf);
		return toOrgIds;
	}
	
	public static List<Long> getHasPermissionOrg(String entityName,String orgViewType){
		List<Map<String, String>> hasPermissionOrgs = OrgViewServiceHelper.getAllPermissionOrgs(entityName, orgViewType);
		// Returns null, not an empty list, when the service gives nothing.
		if(CommonUtils.isNull(hasPermissionOrgs)){
			return null;
		}
		List<Long> orgs = new ArrayList<>(hasPermissionOrgs.size());
		Long tempOrgId;
		for (Map<String, String> tempOrg : hasPermissionOrgs) {
			// Each org's "id" string is parsed with Long.valueOf, which throws
			// NumberFormatException on a non-numeric id.
			tempOrgId = Long.valueOf(tempOrg.get("id"));
			orgs.add(tempOrgId);
		}
		return orgs;
	}
	
	public static List<Long> getHasPermissionOrg(String entityName,String orgViewType, IFormView view){
		String appId = null;
		if(view!=null){
			appId = view.getFormShowParameter().getAppId();
		}
		// Checks permission for the current request user against the fixed permission item string;
		// only the list of permitted org ids is used.
		HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), orgViewType, appId, 
				entityName, "47150e89000000ac", true);
		if(allPermOrgs != null){
			return allPermOrgs.getHasPermOrgs();
		}
		return null;
	}
	

	public static QFilter getHasPermissionOrgFilter(String entityName,String orgViewType, IFormView view){
		String appId = null;
		if(view!=null){
			appId = view.getFormShowParameter().getAppId();
		}
		HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), orgViewType, appId, 
				entityName, "47150e89000000ac",false);
		if(allPermOrgs != null){
			// Returns null (no restriction) when the user holds permission on all orgs; a null
			// service result gives the always-false filter 1 != 1, so the query matches nothing.
			if(allPermOrgs.hasAllOrgPerm()){
				return null;
			}
			return new QFilter("id","in",allPermOrgs.getHasPermOrgs()); 
		}else{
			return new QFilter("1", "!=", "1");
		}
	}
	
	public static Long getDefaultOrg(String entityName,String orgViewType){
		return getDefaultOrg(entityName, orgViewType,null);
	}
	
	public static Long getDefaultOrg(String entityName,String orgViewType,IFormView view){
		// Example: current org 100 with permitted [200, 100] returns 100, while permitted [200,
		// 300] returns 200; no permitted orgs returns null.
		long orgId = RequestContext.get().getOrgId();
		List<Long> orgs = getHasPermissionOrg(entityName, orgViewType,view);
		if(orgs==null || orgs.size()==0){
			return null;
		}
		if(orgs.contains(orgId)){
			return orgId;
		}
		return orgs.get(0);
	}
	
	public static OrgRelationParam buildOrgRelationParam(Long orgId,String fromViewType,String toViewType,String getDirectOrgType){
		// Copies the four arguments into a new OrgRelationParam, with the last one set as the
		// direct view type.
		OrgRelationParam param = new OrgRelationParam();
		param.setOrgId(orgId);
		param.setFromViewType(fromViewType);
		param.setToViewType(toViewType);
		param.setDirectViewType(getDirectOrgType);
		return param;
	}
}
