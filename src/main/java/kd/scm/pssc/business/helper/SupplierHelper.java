/*
 * Reads supplier master data to supply defaults and eligibility checks to sourcing code. The
 * default address is queried from bd_address by supplier id. The default contact is picked from
 * the supplier's own contact entries. The settlement type comes from the supplier, or else from
 * the enabled default in bd_settlementtype. Related deliver, invoice and receiving suppliers are
 * read from reference fields named by the public key constants. Eligibility for a role comes from
 * the bizfunction string together with the purchase, invoice and pay hold flags, checked either on
 * a loaded supplier or built as QFilter conditions. All members are static and share no state.
 */
package kd.scm.pssc.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.business.helper.InvoiceBiztypeHelper;
import kd.mpscmm.msbd.common.utils.MetadataUtils;
import kd.scm.pssc.common.enums.SupplierFunction;

public class SupplierHelper {
	
	/**
	 * 业务职能 
	 */
	public static final String BIZ_FUNCTION_KEY = "bizfunction";    //供应商档案字段
	/**
	 * 采购冻结 
	 */
	public static final String PURCHASE_HOLD = "purchasehold";      //供应商档案字段
	/**
	 * 开票冻结 
	 */
	public static final String INVOICE_HOLD = "invoicehold";        //供应商档案字段
	/**
	 * 付款冻结 
	 */
	public static final String PAY_HOLD = "payhold";                //供应商档案字段
	/**
	 * 供货方 
	 */
	public static final String DELIVER_SUPPLIER_KEY = "deliversupplierid";  //供应商
	/**
	 * 开票方 
	 */
	public static final String INVOICE_SUPPLIER_KEY = "invoicesupplierid";  //供应商
	/**
	 * 收款方 
	 */
	public static final String RECEIVING_SUPPLIER_KEY = "receivingsupplierid"; //供应商
	/**
	 * 结算币 
	 */
	public static final String SETTLE_CURRENCY_KEY = "settlementcyid";      //供应商
	/**
	 * 获取供应商默认地址
	 * @param supplier
	 * @return
	 */
	public static String getDefaultAddressString(DynamicObject supplier){
		// Returns the default address as a plain string, or null when the supplier has no usable
		// address or that address has no detail text.
		ILocaleString defaultAddress = getDefaultAddressLocaleString(supplier);
		if(defaultAddress != null){
			return defaultAddress.toString();
		}
		
		return null;
	}
	
	public static ILocaleString getDefaultAddressLocaleString(DynamicObject supplier){
		// Chains the bd_address lookup with getDetailAddress, so a null supplier, a supplier
		// without an id and a supplier with no valid address all end in null.
		return  getDetailAddress(getDefaultAddressObj(supplier));
	}
	

	/**
	 * 获取供应商默认地址
	 * @param supplier
	 * @return
	 */
	public static DynamicObject getDefaultAddress(DynamicObject supplier,String selectProperties){
		// A null supplier, or one whose primary key is blank, yields null without querying, so
		// unsaved suppliers never reach the database.
		if(supplier!=null && StringUtils.isNotBlank(supplier.getPkValue())){
			QFilter supplierId = new QFilter("supplierid","=",supplier.getPkValue().toString());
			QFilter invalid = new QFilter("invalid","=",false);
			// Only addresses of this supplier that are not invalid count. Sorting by default
			// descending and taking one row puts an address flagged default first; when none is
			// flagged, the first valid row returned is used.
			DynamicObject[] load = BusinessDataServiceHelper.load(
					"bd_address", selectProperties,
					new QFilter[] { supplierId,invalid }, "default desc",1);
			if (load != null && load.length>0) {
				return load[0];
			} else {
				return null;
			}
		}else{
			return null;
		}
		
	}

	public static DynamicObject getDefaultAddressObj(DynamicObject supplier){
		// Loads only the fields needed to read detailaddress; callers that need other columns call
		// getDefaultAddress with their own list.
		return getDefaultAddress(supplier, "id,default,invalid,detailaddress");
	}
	
	/**
	 * 获取供应商的默认负责人对象
	 * @param supplier
	 * @return
	 */
	public static DynamicObject getDefaultLinkManObj(DynamicObject supplier) {
		// Resolves the id from the supplier's contact entries first and only then loads the
		// bd_supplierlinkman record from cache; no id means no load and a null result.
		Long defaultLinkManId = getDefaultLinkManId(supplier);
		if (defaultLinkManId == null) {
			return null;
		}
		return BusinessDataServiceHelper.loadSingleFromCache(defaultLinkManId,
				"bd_supplierlinkman");
	}

	/**
	 * 供应商默认负责人  id 1.有效的默认负责人；2.未配置默认时 取首条有效负责人
	 * 
	 * @return
	 */
	public static Long getDefaultLinkManId(DynamicObject supplier){
		if (supplier == null) {			 
			return null;
		}
		// Holds the first valid contact seen, used when no valid contact is marked default.
		Long defaultLinkManId = null;
        DynamicObjectCollection linkmans = supplier
                .getDynamicObjectCollection("entry_linkman");

		for (DynamicObject linkman : linkmans) {
			boolean isDefault = linkman
					.getBoolean("isdefault_linkman");
			boolean invalid = linkman.getBoolean("invalid");

			// A contact that is both default and valid ends the loop at once. Example: entries A
			// (default, invalid), B (valid), C (default, valid) return C; without C, B is
			// returned; an empty collection or all-invalid entries give null.
			if (isDefault && !invalid) {
				return (Long) linkman.getPkValue();
			}

			if (defaultLinkManId == null && !invalid) {
				defaultLinkManId = (Long) linkman.getPkValue();
			}
		}

		return defaultLinkManId;
	}
	
	/**
	 * 获取默认结算方式id    没有结算方式 给个空值
	 * @param supplier
	 * @return
	 */
	public static Long getDefaultSettleTypeId(DynamicObject supplier) {
		// Null when neither the supplier nor the system default supplies a settlement type.
		DynamicObject settleType = getDefaultSettleTypeObj(supplier);
		if(settleType==null){
			return null;
		}
		return (Long) settleType.getPkValue();
	}   

	public static DynamicObject getDefaultSettleTypeObj(DynamicObject supplier) {
		if (supplier != null) {
			DynamicObject settleType = supplier
					.getDynamicObject("settlementtypeid");
			if (settleType != null) {
				return settleType;
			}
		}

		// Reached when the supplier is null or has no settlementtypeid; falls back to a cached
		// settlement type marked default and enabled.
		QFilter isDefault = new QFilter("isdefault", "=",
				Boolean.TRUE);
		QFilter isEnable = new QFilter("enable", "=",
				"1");
		QFilter filter = isDefault.and(isEnable);
		return BusinessDataServiceHelper.loadSingleFromCache(
				"bd_settlementtype", "id,isdefault,enable",
				filter.toArray());
	}
	
	
	private static DynamicObject getDefaultReceiveSupplier(DynamicObject supplier){
		if(supplier==null){
			return null;
		}
		return supplier.getDynamicObject(RECEIVING_SUPPLIER_KEY);
	}
	
	
	private static DynamicObject getDefaultInvoiceSupplier(DynamicObject supplier){
		if(supplier==null){
			return null;
		}
		return supplier.getDynamicObject(INVOICE_SUPPLIER_KEY);
	}
	
	private static DynamicObject getDefaultDeliverSupplier(DynamicObject supplier){
		if(supplier==null){
			return null;
		}
		return supplier
				.getDynamicObject(DELIVER_SUPPLIER_KEY);
	}
	
	public static ILocaleString getDetailAddress(DynamicObject address) {
		if (address == null) {
			return null;
		}
        return address
                .getLocaleString("detailaddress");
	}
	
	public static DynamicObject getOtherSupplier(DynamicObject supplier,String otherSupplierKey){
		// Dispatches on the three key constants; a null key or any other value gives null, and
		// each private getter also returns null for a null supplier.
		if(otherSupplierKey==null){
			return null;
		}
		
		switch (otherSupplierKey) {
		case SupplierHelper.DELIVER_SUPPLIER_KEY:
			return getDefaultDeliverSupplier(supplier);
		case SupplierHelper.INVOICE_SUPPLIER_KEY:
			return getDefaultInvoiceSupplier(supplier);
		case SupplierHelper.RECEIVING_SUPPLIER_KEY:
			return getDefaultReceiveSupplier(supplier);
		default:
			return null;
		}
	}
	
	public static QFilter getPurchaseFilter(){
		return QFilter
		.like(SupplierHelper.BIZ_FUNCTION_KEY,
				SupplierFunction.PURCHASE.getValue());
	}
	
	
	public static boolean validBizFunction(DynamicObject supplier,SupplierFunction function){
		if(supplier==null){
			return false;
		}
		// When the passed object was loaded without bizfunction, the supplier is reloaded from the
		// bd_supplier cache with only id and bizfunction, so callers may pass a partly loaded
		// supplier.
		if (!MetadataUtils.checkProperty(supplier, SupplierHelper.BIZ_FUNCTION_KEY)) {
			supplier = BusinessDataServiceHelper.loadSingleFromCache(supplier.getPkValue(), 
					"bd_supplier",
					"id,"+SupplierHelper.BIZ_FUNCTION_KEY);
		}
		String bizFunction = getBizFunction(supplier);
		if(bizFunction==null){
			return false;
		}
		
		// The match is a substring test of the function's value against the stored bizfunction
		// string; a null function always gives false.
		return function!=null&&bizFunction.contains(function.getValue());
	}
	
	private static String getBizFunction(DynamicObject supplier){
		return supplier.getString(SupplierHelper.BIZ_FUNCTION_KEY);		
	}

	public static Long getDefaultSettleType(DynamicObject supplier){
		return getDefaultSettleTypeId(supplier);
	}
	
	@Deprecated
	public static Long getOtherSupplier(DynamicObject supplier,String otherSupplierKey,String fieldKey){
		if(supplier==null){
			return null;
		}
		
		// A configured related supplier wins outright: its id is returned regardless of hold flags
		// or functions.
		DynamicObject otherSupplier = supplier.getDynamicObject(otherSupplierKey);
		if(otherSupplier!=null){
			return (Long) otherSupplier.getPkValue();
		}
		
		String bizfunction = supplier.getString(BIZ_FUNCTION_KEY);
		if(StringUtils.isBlank(bizfunction)){
			return null;
		}
		
		// Otherwise the supplier's own id is returned only if its bizfunction contains the digit
		// paired with the role and the matching hold flag is off: 1 with purchasehold for deliver,
		// 2 with invoicehold for invoice, 3 with payhold for receiving. Example:
		// receivingsupplierid empty, bizfunction containing 3 and payhold false return the
		// supplier's own id.
		switch (otherSupplierKey) {
		case DELIVER_SUPPLIER_KEY:
			if(supplier.getBoolean(PURCHASE_HOLD)||!bizfunction.contains("1")){
				return null;
			}
			break;
		case INVOICE_SUPPLIER_KEY:
			if(supplier.getBoolean(INVOICE_HOLD)||!bizfunction.contains("2")){
				return null;
			}
			break;
		case RECEIVING_SUPPLIER_KEY:
			if(supplier.getBoolean(PAY_HOLD)||!bizfunction.contains("3")){
				return null;
			}
			break;
		default:
			// An unrecognised key skips the checks, so the supplier's own id is returned whenever
			// bizfunction is not blank.
			break;
		}
		return (Long) supplier.getPkValue();
	}
	
	public static QFilter getBizfunctionAndHoldFilter(String fieldKey){
		// Maps form field keys, not the key constants above, to filters that pair a hold flag
		// equal to false with a like match on bizfunction, using the same digit pairing as the
		// deprecated getOtherSupplier; any other key gives null.
		if(fieldKey.equals("providersupplier") || fieldKey.equals("supplier")){
			//供货商
			QFilter purchasehold = new QFilter(PURCHASE_HOLD,"=",false);
			QFilter bizfunction = QFilter.like(BIZ_FUNCTION_KEY,"1");
			return purchasehold.and(bizfunction);
		} else if (fieldKey.equals("invoicesupplier")) {
			//开票方
			QFilter invoicehold = new QFilter(INVOICE_HOLD,"=",false);
			QFilter bizfunction = QFilter.like(BIZ_FUNCTION_KEY,"2");
			return invoicehold.and(bizfunction);
		} else if (fieldKey.equals("receivesupplier")) {
			//收款方
			QFilter payhold = new QFilter(PAY_HOLD,"=",false);
			QFilter bizfunction = QFilter.like(BIZ_FUNCTION_KEY,"3");
			return payhold.and(bizfunction);
		} else {
			return null;
		}
	}

	/**
	 * 获取供应商的默认开票类型
	 * 
	 * @param supplier
	 * @param appNumber
	 * @return
	 */

	public static DynamicObject getInvoiceType(DynamicObject supplier, String appNumber) {
		if (supplier != null) {
			Object invoicetype = supplier.get("invoicecategory");
			// When the supplier has no invoicecategory, 0 is passed as the category id, and
			// InvoiceBiztypeHelper resolves the business type from that id and the app number; a
			// null supplier returns null without calling it.
			Long invoicetypeId = 0L;
			if (invoicetype != null) {
				invoicetypeId = (Long) ((DynamicObject) invoicetype).getPkValue();
			}
			return InvoiceBiztypeHelper.getInvoiceBizType(invoicetypeId, appNumber);
		}
		return null;
	}


}
