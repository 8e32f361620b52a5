/*
 * Carries summary-scheme data in memory between steps: inventory master identifiers, unit records,
 * organisation/department/supplier filter flags, a warning text, nested DTOs of the same type, and
 * a multi-valued map of ids held by other sub-schemes. Instances are built through three static
 * factories, and each fills only its own group of fields while the rest keep their defaults, so
 * callers pick the factory that matches the data they hold. Most setters are private, so those
 * fields can only be filled by the factories; the filter flags, auxiliary unit and existing-id map
 * stay writable afterwards.
 */
package kd.scm.pssc.business.pojo;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.commons.collections4.MultiValuedMap;

/**
 * @description 汇总方案内存存储DTO
 */
public class SummarySchemaDTO {

	private Map<String, List<Long>> selectLine;
	/** 方案物理主键 */
	private List<Long> selectEntryLine;

	/**
	 * Unit records as platform DynamicObjects; baseUnit and purChaseUnit are set only by
	 * initBaseUnitAndAuxunit, while auxunit also has a public setter.
	 */
	private DynamicObject baseUnit;
	private DynamicObject auxunit;

	private DynamicObject purChaseUnit;

	/** 是否（采购组织过滤，行政组织过滤，供应商过滤） **/
	private Boolean org = Boolean.FALSE;
	/**
	 * Filter flags start as FALSE rather than null, so their getters return a non-null Boolean
	 * unless a caller passes null to a setter.
	 */
	private Boolean dept = Boolean.FALSE;
	private Boolean billentrysupplier = Boolean.FALSE;
	/** 消息提示 **/
	private String warnMsg;
	/** 循环DTO **/
	private List<SummarySchemaDTO> listDTO;
	/** 存货基本信息ID **/
	private Long masterid;
	/** 存货基本信息编码 **/
	private String masternumber;
	/** 单个子FId **/
	private Long masteridseqid;
	/** 所有别的子方案已存在Id 非本身 **/
	private MultiValuedMap<Object, Object> allMapExist;

	/**
	 * Builds a DTO for one inventory master entry; a null argument is skipped, so that field stays
	 * null and the other fields keep their defaults (flags FALSE, lists and units null).
	 */
	public static SummarySchemaDTO initMasteridExistDTO(Long masteridseqid, Long masterid, String masternumber) {
		SummarySchemaDTO summarySchemaDTO = new SummarySchemaDTO();
		if (masterid != null) {
			summarySchemaDTO.setMasterid(masterid);
		}
		if (masternumber != null) {
			summarySchemaDTO.setMasternumber(masternumber);
		}
		if (masteridseqid != null) {
			summarySchemaDTO.setMasteridseqid(masteridseqid);
		}

		return summarySchemaDTO;
	}

	/**
	 * Builds a result DTO carrying a warning text, nested DTOs and the map of ids already used by
	 * other sub-schemes; a null argument leaves its field null, so a caller can pass only the
	 * warning and later test getListDTO for null.
	 */
	public static SummarySchemaDTO initMasteridExist(String warnMsg, List<SummarySchemaDTO> listDTO,
			MultiValuedMap<Object, Object> allMapExist) {
		SummarySchemaDTO summarySchemaDTO = new SummarySchemaDTO();
		if (warnMsg != null) {
			summarySchemaDTO.setWarnMsg(warnMsg);
		}
		if (listDTO != null) {
			summarySchemaDTO.setListDTO(listDTO);
		}
		if (allMapExist != null)
			summarySchemaDTO.setAllMapExist(allMapExist);
		return summarySchemaDTO;
	}

	/**
	 * Note the argument order: the purchase unit comes second and the auxiliary unit third, unlike
	 * the order in the method name; swapping them at a call site stores the units in the wrong
	 * fields.
	 */
	public static SummarySchemaDTO initBaseUnitAndAuxunit(DynamicObject baseUnit, DynamicObject purChaseUnit,
			DynamicObject auxunit) {

		SummarySchemaDTO summarySchemaDTO = new SummarySchemaDTO();
		if (baseUnit != null) {
			summarySchemaDTO.setBaseUnit(baseUnit);
		}
		if (purChaseUnit != null) {
			summarySchemaDTO.setPurChaseUnit(purChaseUnit);
		}
		if (auxunit != null) {
			summarySchemaDTO.setAuxunit(auxunit);
		}
		return summarySchemaDTO;
	}

	public DynamicObject getBaseUnit() {
		return baseUnit;
	}

	private void setBaseUnit(DynamicObject baseUnit) {
		this.baseUnit = baseUnit;
	}

	public DynamicObject getPurChaseUnit() {
		return purChaseUnit;
	}

	public DynamicObject getAuxunit() {
		return auxunit;
	}

	public void setAuxunit(DynamicObject auxunit) {
		this.auxunit = auxunit;
	}

	private void setPurChaseUnit(DynamicObject purChaseUnit) {
		this.purChaseUnit = purChaseUnit;
	}

	private void setSelectLine(Map<String, List<Long>> selectLine) {
		this.selectLine = selectLine;
	}

	private void setSelectEntryLine(List<Long> selectEntryLine) {
		this.selectEntryLine = selectEntryLine;
	}

	public Map<String, List<Long>> getSelectLine() {
		return selectLine;
	}

	public List<Long> getSelectEntryLine() {
		return selectEntryLine;
	}

	public Boolean getOrg() {
		return org;
	}

	public void setOrg(Boolean org) {
		this.org = org;
	}

	public Boolean getDept() {
		return dept;
	}

	public void setDept(Boolean dept) {
		this.dept = dept;
	}

	public Boolean getBillentrysupplier() {
		return billentrysupplier;
	}

	public void setBillentrysupplier(Boolean billentrysupplier) {
		this.billentrysupplier = billentrysupplier;
	}

	public String getWarnMsg() {
		return warnMsg;
	}

	private void setWarnMsg(String warnMsg) {
		this.warnMsg = warnMsg;
	}

	public List<SummarySchemaDTO> getListDTO() {
		return listDTO;
	}

	private void setListDTO(List<SummarySchemaDTO> listDTO) {
		this.listDTO = listDTO;
	}

	public Long getMasterid() {
		return masterid;
	}

	private void setMasterid(Long masterid) {
		this.masterid = masterid;
	}

	public String getMasternumber() {
		return masternumber;
	}

	private void setMasternumber(String masternumber) {
		this.masternumber = masternumber;
	}

	public Long getMasteridseqid() {
		return masteridseqid;
	}

	private void setMasteridseqid(Long masteridseqid) {
		this.masteridseqid = masteridseqid;
	}

	public MultiValuedMap<Object, Object> getAllMapExist() {
		return allMapExist;
	}

	public void setAllMapExist(MultiValuedMap<Object, Object> allMapExist) {
		this.allMapExist = allMapExist;
	}

	@Override
	public String toString() {
		// Prints every field except allMapExist; nested DTOs in listDTO print through this same
		// method, so deep nesting gives long output.
		return new StringBuilder().append("SummarySchemaDTO {").append("selectLine=").append(selectLine)
				.append(", selectEntryLine=").append(selectEntryLine).append(", baseUnit=").append(baseUnit)
				.append(", auxunit=").append(auxunit).append(", purChaseUnit=").append(purChaseUnit).append(", org=")
				.append(org).append(", dept=").append(dept).append(", billentrysupplier=").append(billentrysupplier)
				.append(", warnMsg=").append(warnMsg).append(", listDTO=").append(listDTO).append(", masterid=")
				.append(masterid).append(", masternumber=").append(masternumber).append(", masteridseqid=")
				.append(masteridseqid).append('}').toString();
	}
}
