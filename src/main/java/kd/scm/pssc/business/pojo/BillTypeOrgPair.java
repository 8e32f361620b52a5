/*
 * Holds one bill type id and one org id as a value pair. Because equals and hashCode are built
 * from both fields, a pair can serve as a key in hash-based maps and sets.
 */
package kd.scm.pssc.business.pojo;

import java.util.Objects;

/**
 * 单据类型和组织的组合
 */
public class BillTypeOrgPair {
    /**
     * 单据类型
     */
    private long billTypeId;
    /**
     * 组织
     */
    private long orgId;

    /**
     * 构造
     *
     * @param billTypeId 单据类型
     * @param orgId      组织
     */
    public BillTypeOrgPair(long billTypeId, long orgId) {
        this.billTypeId = billTypeId;
        this.orgId = orgId;
    }

    /**
     * Both numbers are joined with no separator, so (12, 3) gives "123".
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append(billTypeId);
        str.append(orgId);
        return str.toString();
    }

    /**
     * 重写equals，单据类型和组织都相同时相等
     */
    public boolean equals(Object obj) {
        if (obj instanceof BillTypeOrgPair) {
            BillTypeOrgPair pair = (BillTypeOrgPair) obj;
            if (this.billTypeId == pair.billTypeId && this.orgId == pair.orgId) {
                return true;
            }
        }
        return false;
    }

    /**
     * This uses the same two fields as equals, so equal pairs always hash alike. Calling a setter
     * on a pair already stored in a hash set or map changes its hash.
     */
    public int hashCode() {
        return Objects.hash(billTypeId, orgId);
    }

    public long getBillTypeId() {
        return billTypeId;
    }

    public void setBillTypeId(long billTypeId) {
        this.billTypeId = billTypeId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }
}
