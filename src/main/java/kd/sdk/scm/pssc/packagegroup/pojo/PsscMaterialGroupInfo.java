/*
 * Immutable record of one material group: its id, its parent group's id and its name, all fixed at
 * construction; the id and the name have getters.
 */
package kd.sdk.scm.pssc.packagegroup.pojo;

/**
 * A material group: id, parent group id and name.
 */
public class PsscMaterialGroupInfo {

    private final Long groupId;
    private final Long parentId;
    private final String groupName;

    public PsscMaterialGroupInfo(Long groupId, Long parentId, String groupName) {
        this.groupId = groupId;
        this.parentId = parentId;
        this.groupName = groupName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
