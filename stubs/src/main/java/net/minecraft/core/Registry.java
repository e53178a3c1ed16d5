/*
 * Stand-in for Minecraft's defaulted registry: values by id, the default value for an unknown
 * id, and the tag contents bound from data packs.
 */
package net.minecraft.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class Registry<T> implements Iterable<T> {
    private final Identifier defaultKey;
    private final Map<Identifier, T> values = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new HashMap<>();
    private Map<TagKey<T>, Set<T>> tags = Map.of();

    public Registry(Identifier defaultKey) {
        this.defaultKey = defaultKey;
    }

    public T register(Identifier id, T value) {
        values.put(id, value);
        keys.put(value, id);
        return value;
    }

    public Identifier getKey(T value) {
        return keys.get(value);
    }

    /** The value under the id, or the default value when the id is unknown. */
    public T getValue(Identifier id) {
        return values.getOrDefault(id, values.get(defaultKey));
    }

    @Override
    public Iterator<T> iterator() {
        return values.values().iterator();
    }

    /** Replaces all tag contents, as loading data packs does; a tag left out has no members. */
    public void bindTags(Map<TagKey<T>, Set<T>> tags) {
        this.tags = Map.copyOf(tags);
    }

    public boolean isInTag(T value, TagKey<T> tag) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }
}
