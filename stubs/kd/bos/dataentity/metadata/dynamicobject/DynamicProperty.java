// Stand-in for the platform's property metadata of an entity.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
}
