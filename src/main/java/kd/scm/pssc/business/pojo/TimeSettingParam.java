/*
 * Bundles the input for matching time settings: a form id, a timestamp, an include-detail flag
 * that the constructor sets to true, and a set of bill-type/org pairs that callers fill through
 * its getter.
 */
package kd.scm.pssc.business.pojo;

import java.util.HashSet;
import java.util.Set;

/**
 * @description 时间设置匹配参数，包含单据、时间戳以及单据类型和组织信息
 */
public class TimeSettingParam {
	private String formId;

	private long timeStamp;

	private boolean includeDetail;

	/**
	 * Created in the constructor; because the setter accepts null, getBillTypeOrgInfoSet recreates
	 * an empty set on demand, so callers can always add to what it returns.
	 */
	private Set<BillTypeOrgPair> billTypeOrgInfoSet;

	public TimeSettingParam(String formId, long timeStamp) {
		this.formId = formId;
		this.timeStamp = timeStamp;
		this.includeDetail = true;
		this.billTypeOrgInfoSet = new HashSet<>(16);
	}

	@Override
	public String toString() {
		// Fields are appended back to back with no separators, form id first.
		StringBuilder str = new StringBuilder();
		str.append(formId);
		str.append(billTypeOrgInfoSet);
		str.append(timeStamp);
		str.append(includeDetail);
		return str.toString();
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public Set<BillTypeOrgPair> getBillTypeOrgInfoSet() {
		if (null == billTypeOrgInfoSet) {
			billTypeOrgInfoSet = new HashSet<>(16);
		}
		return billTypeOrgInfoSet;
	}

	public void setBillTypeOrgInfoSet(Set<BillTypeOrgPair> billTypeOrgInfoSet) {
		this.billTypeOrgInfoSet = billTypeOrgInfoSet;
	}

	public boolean isIncludeDetail() {
		return includeDetail;
	}

	public void setIncludeDetail(boolean includeDetail) {
		this.includeDetail = includeDetail;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
