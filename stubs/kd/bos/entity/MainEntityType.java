// Stand-in for the platform's form metadata, read from the store: entity bos_entitymeta (number, mainorg, viewscheme).
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.org.OrgViewSchemeProp;
import kd.bos.orm.DataStore;

public class MainEntityType implements IDataEntityType {
    private final String name;
    private final DynamicObject meta;

    private MainEntityType(String name, DynamicObject meta) {
        this.name = name;
        this.meta = meta;
    }

    /** A form without a metadata record has no main org. */
    public static MainEntityType of(String formId) {
        DynamicObject meta = DataStore.list("bos_entitymeta").stream()
                .filter(m -> formId.equals(m.getString("number"))).findFirst().orElse(null);
        return new MainEntityType(formId, meta);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getMainOrg() {
        return meta == null ? null : meta.getString("mainorg");
    }

    /** The main org is an org property with the view scheme that the metadata gives. */
    public DynamicProperty getProperty(String property) {
        if (meta == null || !property.equals(getMainOrg())) {
            return null;
        }
        String scheme = meta.getString("viewscheme");
        return new OrgProp(scheme == null ? null : new OrgViewSchemeProp(scheme));
    }
}
