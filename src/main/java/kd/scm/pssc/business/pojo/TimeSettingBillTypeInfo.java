/*
 * Holds, for one bill type, the editable time ranges as a Guava RangeSet of Long, the notice shown
 * when editing is blocked, an enabled flag, an optional enum item name and the id of the time
 * setting it came from. The value fields are plain get/set pairs, and the range set starts as an
 * empty TreeRangeSet.
 */
package kd.scm.pssc.business.pojo;

import com.google.common.collect.RangeSet;
import com.google.common.collect.TreeRangeSet;

import java.util.Objects;

/**
 * @description 某个单据类型的可编辑时间范围集合以及相关的禁止编辑时提示信息
 */
public final class TimeSettingBillTypeInfo {

	/**
	 * 是否启用
	 */
	private boolean subController;

	/**
	 * 禁止编辑时提示信息
	 */
	private String notice;

	/**
	 * 同一个动态列表下枚举项名称，若没有枚举项无动态列表影响则为空
	 */
	private String billTypeName;

	/**
	 * Transient and left out of hashCode and toString, so two objects whose ranges differ but
	 * whose other fields match get the same hash.
	 */
	private transient RangeSet<Long> rangeSet = TreeRangeSet.create();

	private long timeSettingId;

	public RangeSet<Long> getRangeSet() {
		return rangeSet;
	}

	public void setRangeSet(RangeSet<Long> rangeSet) {
		this.rangeSet = rangeSet;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public boolean getSubController() {
		return subController;
	}

	public void setSubController(boolean subController) {
		this.subController = subController;
	}

	public String getBillTypeName() {
		return billTypeName;
	}

	public void setBillTypeName(String billTypeName) {
		this.billTypeName = billTypeName;
	}

	@Override
	public int hashCode() {
		return Objects.hash(subController, notice, billTypeName, timeSettingId);
	}

	public long getTimeSettingId() {
		return timeSettingId;
	}

	public void setTimeSettingId(long timeSettingId) {
		this.timeSettingId = timeSettingId;
	}

	@Override
	public String toString() {
		return "TimeSettingBizTypeInfo [subController=" + subController + ",notice=" + notice + ",billTypeName="
				+ billTypeName + ",timeSettingId=" + timeSettingId + "]";
	}
}
