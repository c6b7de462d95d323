// Stand-in for Minecraft's GameRules.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = new Key<>();

    /**
     * Rules are kept per Level here, whereas Minecraft's server levels share the server's rules.
     */
    private final Map<Key<BooleanValue>, BooleanValue> rules = new HashMap<>();

    public BooleanValue getRule(Key<BooleanValue> key) { return rules.computeIfAbsent(key, k -> new BooleanValue()); }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).value; }

    public static final class Key<T> {
    }

    public static final class BooleanValue {
        private boolean value;

        public void set(boolean value) { this.value = value; }
    }
}
