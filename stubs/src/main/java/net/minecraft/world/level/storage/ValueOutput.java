/*
 * Stand-in for Minecraft's ValueOutput: the save data a player writes, kept in a map.
 */
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

public final class ValueOutput {
    private final Map<String, Object> values = new HashMap<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public Map<String, Object> values() {
        return values;
    }
}
