/*
 * Sourcing methods, each pairing a stored code with a display name; fromVal turns a stored code
 * back into its constant.
 */
package kd.scm.pssc.common.enums;

/**
 * 寻源方式
 */
public enum PurMethodEnums {
    INQUIRY("1", "询比价"),
    BIDDING("2", "招标"),
    NEGOTIATION("3", "竞争性谈判"),
    SINGLESOURCE("4", "单一来源");

    private final String value;
    private final String name;

    PurMethodEnums(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The method with the given code, or null for an unknown code.
     */
    public static PurMethodEnums fromVal(String value) {
        for (PurMethodEnums method : values()) {
            // equals is called on the constant's non-null code, so null input returns null; "2"
            // gives BIDDING and "5" gives null.
            if (method.value.equals(value)) {
                return method;
            }
        }
        return null;
    }
}
