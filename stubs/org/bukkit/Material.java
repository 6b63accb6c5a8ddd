// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
    NETHER_STAR, DIRT, STONE, DIAMOND, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS;

    // null for an unknown name
    public static Material getMaterial(String name) {
        for(Material m : values()) {
            if(m.name().equals(name)) return m;
        }
        return null;
    }
}
