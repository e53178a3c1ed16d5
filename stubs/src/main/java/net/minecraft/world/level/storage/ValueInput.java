/*
 * Stand-in for Minecraft's ValueInput: save data read back from a map.
 */
package net.minecraft.world.level.storage;

import java.util.Map;

public final class ValueInput {
    private final Map<String, Object> values;

    public ValueInput(Map<String, Object> values) {
        this.values = values;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return values.get(key) instanceof Boolean value ? value : fallback;
    }
}
