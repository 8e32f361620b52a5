// Stand-in for the platform's entity metadata cache: the same form metadata as the metadata service.
package kd.bos.entity;

import kd.bos.servicehelper.MetadataServiceHelper;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entity) {
        return MetadataServiceHelper.getDataEntityType(entity);
    }
}
