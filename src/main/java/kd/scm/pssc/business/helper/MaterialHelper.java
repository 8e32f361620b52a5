/*
 * Picks a default tax rate for a supplier and material pair, and builds the material query filters
 * allowed for a bill line from its bill type, business type and line type. The filters combine
 * local conditions (VMI flag, farm-products flag) with a service-attribute restriction derived
 * from the msbd MaterialHelper's result. The isMaterialInfo flag switches every field path between
 * records reached through "masterid." and the master records themselves.
 */
package kd.scm.pssc.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.scm.pssc.common.constant.BizTypePreConst;

/**
 * 类名：物料的相关工具类
 * 说明：通过单据类型与业务类型获取相关的物料
 */
public class MaterialHelper {
	
	/**
	 * @description：获取默认税率
	 * @param supplier
	 * @param material
	 * @return:  kd.bos.dataentity.entity.DynamicObject
	 */
	public static DynamicObject getDefaultTaxRate(DynamicObject supplier,
			DynamicObject material) {
		DynamicObject taxRate = null;

		// 优先级：1、物料主数据的默认税率 2、供应商主数据的默认税率
		if (material != null) {
			// The material's master record is consulted first; the supplier's tax rate is used
			// only when the master has none.
			DynamicObject master = material.getDynamicObject("masterid");
			if (master != null && master.getDynamicObject("taxrate") != null) {
				taxRate = master.getDynamicObject("taxrate");
			}
		}
		if (taxRate == null && supplier != null) {
			taxRate = supplier.getDynamicObject("taxrate");
		}
		if (taxRate != null) {
			// Reloads the chosen rate by its primary key from the bd_taxrate cache, so the
			// returned object holds only id, taxrate, activedate and expdate.
			Long taxRateId = (Long) taxRate.getPkValue();
			taxRate = BusinessDataServiceHelper.loadSingleFromCache("bd_taxrate", "id, taxrate,activedate,expdate",
					new QFilter[] { new QFilter("id", "=", taxRateId) });
		}
		return taxRate;
	}

	public static List<QFilter> getQFilterByLineType(Long billTypeId,Long bizTypeId,Long lineTypeId,
			String formId,boolean isMaterialInfo){
		// If any of the three ids counts as null under CommonUtils.isNull, the method returns null
		// rather than an empty list.
		if(!CommonUtils.isNull(billTypeId)&&!CommonUtils.isNull(bizTypeId)&&!CommonUtils.isNull(lineTypeId)){
			//构造基本qfilter 物料信息或物料主数据物料
			List<QFilter> qFilters = new ArrayList<QFilter>(16);
			if(BizTypePreConst.BIZTYPE_VMI_PUR_ID.equals(bizTypeId)
					||BizTypePreConst.BIZTYPE_VMI_PURRETURN_ID.equals(bizTypeId)){
				// VMI purchase and VMI purchase-return business types keep only materials with
				// enablevmi set to true.
				qFilters.add(new QFilter((isMaterialInfo?"masterid.":"")+"enablevmi", "=", Boolean.TRUE));
			}
			//  扩展农畜物料启用
			if(billTypeId.equals(1436821757829877760L) || billTypeId.equals(1436815416587466752L)
					|| billTypeId.equals(1436822188291274752L) || billTypeId.equals(1436823955376715776L)
					|| billTypeId.equals(1436826169843421184L)){
				// For the listed bill type ids, materials must also have farmproducts set to true.
				qFilters.add(new QFilter((isMaterialInfo?"masterid.":"")+"farmproducts", "=", Boolean.TRUE));
			}
			//调用msbd过滤
			QFilter[] msbdQFilters = kd.mpscmm.msbd.business.helper.MaterialHelper.getQFilterByLineType(billTypeId, bizTypeId, lineTypeId, isMaterialInfo);
			if(msbdQFilters!=null){
				// 对msbd的结果做二次过滤： 过滤掉主数据服务属性是全部可采的
				// 1、msbd返回全部可采，说明需求组织被配置成了全部可采
				// 2、配置了对应的主数据服务属性的情况下，msbd会返回对应的主数据服务属性的值
				Object serviceAttrValue = msbdQFilters[0].getValue();
				if(serviceAttrValue!=null && !serviceAttrValue.equals(1)){
					// 获取配置的主数据服务属性，对应单据行的物料
					QFilter serviceAttrFilter = QFilter.sqlExpress(isMaterialInfo?"masterid.id":"id",
							"in"," ( select fid from t_bd_mtsserviceattribute where fbasedataid = "+serviceAttrValue+" ) ");
					qFilters.add(serviceAttrFilter);
				}
			}
			// The list may be empty when none of the conditions apply.
			return qFilters;
		}
		return null;
	}
}
