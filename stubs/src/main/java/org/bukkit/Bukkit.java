// Stand-in for Bukkit's server access: the server's loaded worlds.
package org.bukkit;

import java.util.Map;

public final class Bukkit {

    /**
     * Fixed worlds, unlike Bukkit, where worlds load and unload.
     */
    private static final Map<String, World> WORLDS = Map.of("world", new World("world"), "world_nether", new World("world_nether"));

    public static World getWorld(String name) {
        return WORLDS.get(name);
    }
}
