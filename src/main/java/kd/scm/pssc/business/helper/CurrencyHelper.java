/*
 * Resolves an organization's base currency and exchange-rate table, and looks up exchange rates
 * between currencies. getCurrency(orgId) and getExRateTable both go through
 * getCurrencyAndExRateTable. That method maps the org to its accounting company, then reads the
 * company's accounting info as a map keyed by "baseCurrencyID" and "exchangeRateTableID". Each
 * caller then loads the matching bd_currency or bd_exratetable record. Rate lookups return one
 * when source and target currency are equal, and otherwise ask BaseDataServiceHelper for the rate.
 */
package kd.scm.pssc.business.helper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * 类名 获取币别的帮助类
 */
public class CurrencyHelper {
	
	private static final Log LOGGER = LogFactory.getLog(CurrencyHelper.class);
	
	private static String CURRENCY_DT = "bd_currency";
	
	private static String EXRATETABLE_DT = "bd_exratetable";
	
	private static String BASECURRENCY = "baseCurrencyID";
	
	private static String EXRATETABLE = "exchangeRateTableID";

	/**
	 * @description：获取默认的币别
	 * @return:  kd.bos.dataentity.entity.DynamicObject 
	 */
	@Deprecated
	public static DynamicObject getCurrency(){
		// Loads the bd_currency record whose primary key is 1, whatever the caller's organization.
		DynamicObject currency = BusinessDataServiceHelper.loadSingle(1,CURRENCY_DT);
		return currency;
	}

	/**
	 * @description：根据组织获取本位币
	 * @param orgId
	 * @return:  kd.bos.dataentity.entity.DynamicObject 
	 */
	public static DynamicObject getCurrency(Long orgId) {
		// A null or zero org id yields null without any service call, as does a missing map or an
		// absent or zero currency id.
		if(orgId != null && orgId != 0l){
			Map<String, Long> map = getCurrencyAndExRateTable(orgId);
			if(map!=null){
				Long currencyId = map.get(BASECURRENCY);
				if(currencyId != null && currencyId != 0l){
					return BusinessDataServiceHelper.loadSingle(currencyId,CURRENCY_DT);
				}
			}
		}
		return null;
	}
	
	/**
	 * @description：获取汇率表
	 * @param orgId
	 * @return:  kd.bos.dataentity.entity.DynamicObject 
	 */
	public static DynamicObject getExRateTable(Long orgId) {
		if(orgId!=null){
			Map<String, Long> map = getCurrencyAndExRateTable(orgId);
			if(map!=null){
				return BusinessDataServiceHelper.loadSingle(map.get(EXRATETABLE),EXRATETABLE_DT);
			}
		}
		return null;
	}
	
	/**
	 * @description：获取默认币别和汇率表
	 * @param orgId
	 * @return:  Map<String,Long>
	 */
	public static Map<String, Long> getCurrencyAndExRateTable(Long orgId) {
		if(orgId != null){
			// A null company map, or one without an "id" entry, returns null before anything is
			// logged.
			Map<String, Object> mapOrg = OrgUnitServiceHelper.getCompanyByOrg(orgId,Boolean.FALSE,Boolean.TRUE);
			if(mapOrg==null || mapOrg.get("id")==null){
				return null;
			}
			LOGGER.info(ResManager.loadKDString("通过接口获取需求组织的核算主体：", "CurrencyHelper_0", "scmc-pm-business", new Object[0])+mapOrg);
			// The company id is cast from Object to Long; a null or empty accounting map returns
			// null, so callers can treat null as "not configured".
			Map<String, Long> map = BaseDataServiceHelper.getBaseAccountingInfo((Long) mapOrg.get("id"));
			if(map==null || map.size()==0){
				return null;
			}
			LOGGER.info(ResManager.loadKDString("通过接口获取核算主体的本位币和汇率表：", "CurrencyHelper_1", "scmc-pm-business", new Object[0])+map);
			return map;
		}
		
		return null;
		
	}
	/**
	 * @description：获取兑换率
	 * @param srcCurId
	 * @param targCurId
	 * @param exRateTableId
	 * @return:  BigDecimal
	 */
	@Deprecated
	public static BigDecimal getExChangeRate(Long srcCurId, Long targCurId,Long exRateTableId) {
		BigDecimal exChangeRate = BigDecimal.ZERO;
		// srcCurId must not be null, since equals is called on it; identical ids give exactly 1
		// without any lookup.
		if (srcCurId.equals(targCurId)) {
			exChangeRate = BigDecimal.ONE;
		} else {
			// Delegates to the dated overload with the current time, which repeats the equality
			// check.
			exChangeRate = getExChangeRate(srcCurId, targCurId, exRateTableId, new Date());
		}
		return exChangeRate;
	}
	/**
	 * @description：获汇率
	 * @param srcCurId
	 * @param targCurId
	 * @param exRateTableId
	 * @param date
	 * @return:  BigDecimal
	 */
	public static BigDecimal getExChangeRate(Long srcCurId, Long targCurId,Long exRateTableId, Date date){
		BigDecimal exChangeRate = BigDecimal.ZERO;
		if (srcCurId.equals(targCurId)) {
			exChangeRate = BigDecimal.ONE;
		} else {
			// For differing currencies the rate comes from the given table at the given date; for
			// example ids 7 and 7 return 1, while 7 and 8 query the table.
			exChangeRate = BaseDataServiceHelper.getExchangeRate(exRateTableId, srcCurId, targCurId, date);
		}
		return exChangeRate;
	}
}
