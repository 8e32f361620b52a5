// Stand-in for the platform's conversion rule: a rule from a source to a target entity, as stored.
package kd.bos.entity.botp;

public class ConvertRuleElement {
    private final String id;
    private final boolean enabled;
    private final boolean defRule;
    private final boolean visibled;

    public ConvertRuleElement(String id, boolean enabled, boolean defRule, boolean visibled) {
        this.id = id;
        this.enabled = enabled;
        this.defRule = defRule;
        this.visibled = visibled;
    }

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDefRule() {
        return defRule;
    }

    public boolean isVisibled() {
        return visibled;
    }
}
