// Stand-in for the platform's metadata service: form metadata read from the store (entity bos_entitymeta).
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String formId) {
        return MainEntityType.of(formId);
    }
}
