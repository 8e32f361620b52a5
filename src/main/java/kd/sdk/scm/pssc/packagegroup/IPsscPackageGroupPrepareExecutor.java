package kd.sdk.scm.pssc.packagegroup;

import kd.sdk.scm.pssc.packagegroup.pojo.PsscPackageGroupContext;

/**
 * Extension point: prepares the data that the package group rules read from the context.
 */
public interface IPsscPackageGroupPrepareExecutor {

    void prepareData(PsscPackageGroupContext context);
}
