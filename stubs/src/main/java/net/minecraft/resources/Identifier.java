/*
 * Stand-in for Minecraft's Identifier: a namespaced id such as minecraft:stone.
 */
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /** Reads "namespace:path"; the namespace is minecraft when absent. */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9_./-]*")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + id);
        }
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
