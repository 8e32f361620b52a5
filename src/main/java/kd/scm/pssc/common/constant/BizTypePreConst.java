package kd.scm.pssc.common.constant;

/**
 * 预置业务类型: ids of the preset business types that the helpers treat specially
 */
public class BizTypePreConst {
    // VMI采购
    public static final Long BIZTYPE_VMI_PUR_ID = 1436830000000000001L;
    // VMI采购退货
    public static final Long BIZTYPE_VMI_PURRETURN_ID = 1436830000000000002L;
}
