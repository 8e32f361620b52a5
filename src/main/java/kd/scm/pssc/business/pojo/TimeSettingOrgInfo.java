/*
 * Groups the time-setting information for one organisation: a parent org id and a map from a Long
 * key to its TimeSettingBillTypeInfo.
 */
package kd.scm.pssc.business.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 保存同一个组织下各种单据类型日期控制信息Map
 */
public class TimeSettingOrgInfo {
	private long parentOrgId;

	/**
	 * Starts empty with initial capacity 1; setBillTypeInfoMap replaces the whole map rather than
	 * merging into it.
	 */
	private Map<Long, TimeSettingBillTypeInfo> billTypeInfoMap = new HashMap<>(1);

	public long getParentOrgId() {
		return parentOrgId;
	}

	public void setParentOrgId(long parentOrgId) {
		this.parentOrgId = parentOrgId;
	}

	public Map<Long, TimeSettingBillTypeInfo> getBillTypeInfoMap() {
		return billTypeInfoMap;
	}

	public void setBillTypeInfoMap(Map<Long, TimeSettingBillTypeInfo> billTypeInfoMap) {
		this.billTypeInfoMap = billTypeInfoMap;
	}

}
