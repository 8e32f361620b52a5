// Stand-in for the platform's org property metadata.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.org.OrgViewSchemeProp;

public class OrgProp extends DynamicProperty {
    private final OrgViewSchemeProp orgViewScheme;

    public OrgProp(OrgViewSchemeProp orgViewScheme) {
        this.orgViewScheme = orgViewScheme;
    }

    public OrgViewSchemeProp getOrgViewScheme() {
        return orgViewScheme;
    }
}
