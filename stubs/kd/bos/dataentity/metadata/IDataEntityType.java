// Stand-in for the platform's entity type: the entity name of a DynamicObject.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();
}
