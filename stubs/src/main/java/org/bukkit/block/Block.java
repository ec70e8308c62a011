// Stand-in for a Bukkit block: equal when in the same world at the same block x, y, z.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public record Block(World world, int x, int y, int z) {

    public Material getType() {
        return y < 64 ? Material.STONE : y == 64 && x < 0 ? Material.WATER : Material.AIR;
    }
}
