package kd.scm.pssc.common.enums;

/**
 * 供应商业务职能: the code held in a supplier's bizfunction
 */
public enum SupplierFunction {
    // 采购
    PURCHASE("1");

    private final String value;

    SupplierFunction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
