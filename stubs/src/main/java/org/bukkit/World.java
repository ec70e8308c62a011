// Stand-in for a Bukkit world: flat, stone below y 64 and water at y 64 where x < 0; effects are printed to the console.
package org.bukkit;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.println("* " + count + " " + particle + " at " + location.getX() + ", " + location.getY() + ", " + location.getZ());
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("* sound " + sound);
    }
}
