/*
 * Converts a quantity between two measurement units of a material. getDesQtyConv returns zero for
 * missing or zero input, and the same quantity when both units share a primary key. Otherwise it
 * scales by the numerator and denominator of the material's unit conversion from base data. The
 * result is rounded with the target unit's precision and rounding mode, read through getPrecision
 * and getPrecisionType.
 */
package kd.scm.pssc.business.helper;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 * @desc  数量、单位换算帮助类
 */
public class BillQtyAndUnitHelper {

    /**
     * 0
     */
    private static final BigDecimal ZERO = BigDecimal.ZERO;

    /**
     * 1
     */
    private static final BigDecimal ONE = BigDecimal.ONE;

    /**
     * @desc  单位精度
     */
    private static final String UNIT_PRECISION = "precision";

    /**
     * @desc  单位精度类型
     */
    private static final String UNIT_PRECISIONTYPE = "precisionaccount";

    /**
     * @desc  换算率 转化数量
     */
    private static final String CONV_NUMERATOR = "numerator";

    /**
     * @desc  换算率 基本数量
     */
    private static final String CONV_DENOMINATOR = "denominator";

    /**
     * @param materialId  物料
     * @param srcUnit     源单位
     * @param srcQty      源数量
     * @param desUnit     目的单位
     * @return BigDecimal
     * @desc 获取目的数量
     */
    public static BigDecimal getDesQtyConv(final Long materialId, final DynamicObject srcUnit,
                                           final BigDecimal srcQty, final DynamicObject desUnit) {
        // Zero is the result for every case that cannot be converted: a missing argument, a zero
        // quantity, no conversion record, or a zero denominator.
        BigDecimal desQty = ZERO;

        // 判空
        if (materialId == null || srcUnit == null || desUnit == null
                || srcQty == null || srcQty.compareTo(ZERO) == 0) {
            return desQty;
        }

        // 判同
        if (srcUnit.getPkValue().equals(desUnit.getPkValue())) {
            desQty = srcQty;
            return desQty;
        }

        // 基础资料查询物料计量单位换算关系
        DynamicObject muConv = BaseDataServiceHelper.getMUConv(materialId, (Long) srcUnit.getPkValue(),
                (Long) desUnit.getPkValue());
        if (muConv != null) {
            // 换算率 转化数量
            int numerator = muConv.getInt(CONV_NUMERATOR);
            // 换算率 基本数量
            int denominator = muConv.getInt(CONV_DENOMINATOR);

            // 防止分母为0
            if (denominator != 0) {
                // 先乘后除，避免精度损失
                desQty = srcQty.multiply(new BigDecimal(numerator)).divide(new BigDecimal(denominator),
                        getPrecision(desUnit),getPrecisionType(desUnit));
            }
        }

        return desQty;
    }

    /**
     * @param unit  计量单位
     * @return int
     * @desc 获得精度
     */
    public static int getPrecision(final DynamicObject unit) {
        // Without a unit the scale falls back to 10 decimal places; a unit's own value is used as
        // it is, including 0.
        int precision = 10;
        if (unit != null) {
            precision = unit.getInt(UNIT_PRECISION);
        }

        return precision;
    }

    /**
     * @param unit  计量单位
     * @return int
     * @desc 获取精度类型
     */
    public static int getPrecisionType(final DynamicObject unit) {
        // Half-up applies when the unit is null, its precisionaccount is blank, or the code is not
        // 1, 2 or 3. The value returned is one of BigDecimal's int rounding constants, which the
        // divide call in getDesQtyConv takes as its rounding mode.
        int precisionType = BigDecimal.ROUND_HALF_UP;
        if (unit != null && StringUtils.isNotBlank(unit.get(UNIT_PRECISIONTYPE))) {
            String precisionAccount = unit.getString(UNIT_PRECISIONTYPE);

            // 1:四舍五入 2:向下舍位 3:向上进位
            switch (precisionAccount) {
                case "1":
                    precisionType =  BigDecimal.ROUND_HALF_UP;
                    break;
                case "2":
                    precisionType =  BigDecimal.ROUND_DOWN;
                    break;
                case "3":
                    precisionType =  BigDecimal.ROUND_UP;
                    break;
                default:
                    precisionType =  BigDecimal.ROUND_HALF_UP;
                    break;
            }
        }

        return precisionType;
    }
}
