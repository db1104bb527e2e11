// Stand-in for the Minecraft server's Bukkit API: a world's border, a square around its centre.
package org.bukkit;

public class WorldBorder {
    private static final double DEFAULT_SIZE = 59999968;

    private final World world;
    private Location center;
    private double size;

    public WorldBorder(World world) {
        this.world = world;
        reset();
    }

    public void setCenter(Location center) {
        this.center = new Location(world, center.getX(), 0, center.getZ());
    }

    public Location getCenter() {
        return center.clone();
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getSize() {
        return size;
    }

    public void reset() {
        center = new Location(world, 0, 0, 0);
        size = DEFAULT_SIZE;
    }
}
