/*
 * Returns the current request's user as a bos_user record read through the cache, and the current
 * time as a Date.
 */
package kd.scm.pssc.business.helper;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 类名：用户信息
 */
public class LastUpdateBillHelper {

	/**
	 * Returns the loaded bos_user record for the request's current user id, not the id itself.
	 */
	public static DynamicObject getCurrentUserId()
	{
		Long userId = RequestContext.get().getCurrUserId();
        DynamicObject bosUser = BusinessDataServiceHelper.loadSingleFromCache(userId, "bos_user");
        
        return bosUser;
	}
	
	public static Date getCurrentDate()
	{
		
		return new Date(System.currentTimeMillis());
	}
}
