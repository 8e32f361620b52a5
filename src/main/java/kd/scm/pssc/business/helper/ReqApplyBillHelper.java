/*
 * Fills in and normalizes fields on requirement-apply bill entry rows (a tag for rows with no
 * material, and the base unit and quantity), and maps requirement bill entity ids to fixed
 * bill-type ids, query filters and localized names. It also wraps two remote business services.
 * The quantity methods walk each bill's "billentry" collection and write baseunit, unit and qty
 * back onto the rows in place. getEBPurOrgData fetches one batch result map, and getEBPurOrg then
 * reads it row by row with a composite key, so the batch call must come first. getReqBillType,
 * getReqBillTypeEntity and addBillTypeFilter all use the same two entity ids and their paired long
 * ids, so a change to one must be made in all three.
 */
package kd.scm.pssc.business.helper;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;

public class ReqApplyBillHelper {

    /**
     * Records the JSON input and output of the category service call and the message of any
     * failure from the collection-service check.
     */
    private final static Log log = LogFactory.getLog(ReqApplyBillHelper.class);

    /**
     * 设置非物料标识
     */
    public static void batchSetUnMaterialTag(List<DynamicObject> reqEntryList) {
        for (DynamicObject entryRow : reqEntryList) {
            setUnMaterialTag(entryRow);
        }
    }

    /**
     * A row with no material gets a fresh global long id, so each such row is told apart from the
     * others, while every row with a material shares 0L. Running this again on a row with no
     * material replaces its tag with a new id.
     */
    public static void setUnMaterialTag(DynamicObject entryRow) {
        long materialId = entryRow.getLong("materialmasterid_id");
        if (materialId == 0) {
            //无物料时生成全局唯一标识
            entryRow.set("unmaterialtag", DBServiceHelper.genGlobalLongId());
        } else {
            entryRow.set("unmaterialtag", 0L);
        }
    }

    /**
     * 根据 基本单位数量计算单位数量
     */
    public static void calSumReqApplyLogical(List<DynamicObject> reqList) {
        // Wherever a base unit can be found, the row's unit is overwritten with the base unit and
        // qty is copied from baseqty with no conversion. For example, baseqty 5 gives unit = base
        // unit and qty 5, and the unit the row had before is dropped.
        for (DynamicObject reqApplyBill : reqList) {
            DynamicObjectCollection billEntry = reqApplyBill.getDynamicObjectCollection("billentry");
            for (DynamicObject row : billEntry) {
                DynamicObject materialMaster = row.getDynamicObject("materialmasterid");
                DynamicObject unit = row.getDynamicObject("unit");
                DynamicObject baseUnit = null;
                // A row is skipped only when both material and unit are missing. A row that has a
                // unit but no material and no baseunit goes through and is left unchanged.
                if (materialMaster == null && unit == null) {
                    continue;
                }
                //基本单位
                baseUnit = row.getDynamicObject("baseunit");
                // A missing baseunit falls back to the material master's baseunit, and that value
                // is written back to the row so later steps can read it.
                if (baseUnit == null) {
                    //基准单位
                    if (materialMaster != null) {
                        baseUnit = materialMaster.getDynamicObject("baseunit");
                    }
                    if (baseUnit != null) {
                        row.set("baseunit", baseUnit);
                    }
                }
                if (baseUnit != null) {
                    //基准数量
                    BigDecimal baseQty = row.getBigDecimal("baseqty");
                    //采购单位是基本单位
                    row.set("unit", baseUnit);
                    row.set("qty", baseQty);
                }
            }
        }
    }

    /**
     * 根据 基本单位数量计算 单位数量
     */
    public static void calDefaultReqApplyLogical(List<DynamicObject> reqList) {
        // Unlike calSumReqApplyLogical, this keeps the row's own unit and converts baseqty into
        // that unit. Rows that have no unit are left untouched.
        for (DynamicObject reqApplyBill : reqList) {
            DynamicObjectCollection billEntry = reqApplyBill.getDynamicObjectCollection("billentry");
            for (DynamicObject row : billEntry) {
                DynamicObject materialMaster = row.getDynamicObject("materialmasterid");
                DynamicObject unit = row.getDynamicObject("unit");
                if (unit == null) {
                    // 采购单位是空，不参与计算
                    continue;
                }
                // 基本单位
                DynamicObject baseUnit = row.getDynamicObject("baseunit");
                // A row's own baseunit wins. The material master's baseunit is used, and written
                // back, only when the row has none.
                if (baseUnit == null && materialMaster != null) {
                    baseUnit = materialMaster.getDynamicObject("baseunit");
                    if (baseUnit != null) {
                        row.set("baseunit", baseUnit);
                    }
                }

                if (baseUnit != null) {
                    //基准数量
                    BigDecimal baseQty = row.getBigDecimal("baseqty");
                    // With no material there is nothing to convert by, so baseqty is copied into
                    // qty as it is, even when the unit differs from the base unit.
                    if (materialMaster == null) {
                        row.set("qty", baseQty);
                        continue;
                    }
                    // The cast expects the material master's primary key to be a Long. That id,
                    // together with both units, is passed on for the quantity conversion.
                    Long materialMasterId = (Long) materialMaster.getPkValue();
                    //根据物料将基本数量转换为单位数量
                    BigDecimal qty = BillQtyAndUnitHelper.getDesQtyConv(materialMasterId, baseUnit, baseQty, unit);
                    row.set("qty", qty);
                }
            }
        }
    }

    /**
     * Adds exactly one id filter to the caller's list. A null list gets nothing and causes no
     * error.
     */
    public static void addBillTypeFilter(String entityId, List<QFilter> qFilters) {
        if (qFilters == null) {
            return;
        }
        switch (entityId) {
            case "pssc_requirapplyyearbill":
                qFilters.add(new QFilter("id", "=", 1868906308766414848L));
                break;
            case "pssc_requirapplymonthbill":
                qFilters.add(new QFilter("id", "=", 1868906708617803776L));
                break;
            default:
                // Every entity other than the year and month bills excludes both of those bill
                // types, so the three cases split the bill types between them.
                qFilters.add(new QFilter("id", "not in", new Long[]{1868906308766414848L, 1868906708617803776L}));
                break;
        }

    }

    /**
     * Null or any unlisted entity gives 0. getReqBillTypeEntity maps the two ids back to their
     * entity ids.
     */
    public static long getReqBillType(String entityId) {
        if (entityId == null) {
            return 0;
        }
        switch (entityId) {
            case "pssc_requirapplyyearbill":
                return 1868906308766414848L;
            case "pssc_requirapplymonthbill":
                return 1868906708617803776L;
            default:
                return 0;
        }
    }

    /**
     * Any id other than the two known ones, including 0, gives an empty string. So
     * getReqBillTypeEntity(getReqBillType(x)) returns x only for the year and month entities.
     */
    public static String getReqBillTypeEntity(long billTypeId) {
        if (billTypeId == 1868906308766414848L) {
            return "pssc_requirapplyyearbill";
        } else if (billTypeId == 1868906708617803776L) {
            return "pssc_requirapplymonthbill";
        } else {
            return "";
        }
    }

    public static String getReqBillName(String billTypeForm) {
        if (billTypeForm == null) {
            return "";
        }
        // The "other" bill has a name here but no bill-type id in getReqBillType.
        switch (billTypeForm) {
            case "pssc_requirapplyyearbill":
                return ResManager.loadKDString("年度需求计划", "ReqApplyBillHelper_3", "scm-pssc-business");
            case "pssc_requirapplymonthbill":
                return ResManager.loadKDString("月度需求计划", "ReqApplyBillHelper_4", "scm-pssc-business");
            case "pssc_requirapplyotherbill":
                return ResManager.loadKDString("其他需求计划", "ReqApplyBillHelper_5", "scm-pssc-business");
            default:
                return "";
        }
    }

    /**
     * Returns the service's "data" map only when the result is not null and its success entry is
     * Boolean.TRUE; otherwise it returns null. getEBPurOrg accepts a null map.
     */
    public static Map<String, Map<String, Object>> getEBPurOrgData(List<Map<String, Object>> inParameterList, String entityKey) {
        log.info("调用集采目录的采购组织服务入参parameter1:{}，parameter2:{}", SerializationUtils.toJsonString(inParameterList), entityKey);
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("bd", "pbd", "ICategoryService", "batchGetPurChaseOrg", new Object[]{inParameterList, entityKey});
        log.info("调用集采目录的采购组织服务出参结果:{}", SerializationUtils.toJsonString(result));
        Map<String, Map<String, Object>> data = null;
        if (result != null) {
            Boolean success = (Boolean) result.get("success");
            if (success == Boolean.TRUE) {
                data = (Map<String, Map<String, Object>>) result.get("data");
            }
        }
        return data;
    }

    public static DynamicObject getEBPurOrg(Map<String, Map<String, Object>> data, Long orgId, String reqKind, Long materialMasterId, DynamicObject row) {
        //获取集采目录的采购组织
        DynamicObject purOrg = null;
        // The key is built as org-material plus a suffix for the kind. For example, org 100,
        // material 200 and kind "A" give "100-200-2-2", and kind "B" gives "100-200-3-2". Any
        // other kind adds no suffix.
        String uniqueKey = orgId + "-" + materialMasterId;
        if ("A".equals(reqKind)) {
            uniqueKey += "-2-2";
        } else if ("B".equals(reqKind)) {
            uniqueKey += "-3-2";
        }
        // When data is null, the row's classtype is left as it is and null is returned. When the
        // key is missing or classtype is blank, the row is marked "2". Otherwise the service's
        // classtype is copied to the row, and the purchase org is loaded from the cache only when
        // an orgId is present.
        if (data != null) {
            Map<String, Object> resultMap = data.get(uniqueKey);
            if (resultMap != null) {
                String classType = (String) resultMap.get("classtype");
                if (StringUtils.isNotBlank(classType)) {
                    row.set("classtype", classType);
                    Long purOrgId = (Long) resultMap.get("orgId");
                    if (purOrgId != null) {
                        purOrg = BusinessDataServiceHelper.loadSingleFromCache(purOrgId, "bos_org");
                    }
                } else {
                    // 非集采
                    row.set("classtype", "2");
                }
            } else {
                // 非集采
                row.set("classtype", "2");
            }
        }
        return purOrg;
    }

    /**
     * Returns false when the service returns null or throws; in the second case the exception
     * message is logged.
     */
    public static boolean getKindParameter() {
        try {// 调用集采服务，查询是否启用
            Boolean flag = (Boolean) DispatchServiceHelper.invokeBizService("scm", "mcm",
                    "IMcmService", "isMcmServiceOn", new Object[0]);
            if (flag == null) {
                return false;
            } else {
                return flag;
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return false;
    }
}
