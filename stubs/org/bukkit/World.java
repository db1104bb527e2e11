// Stand-in for the Minecraft server's Bukkit API: a flat world of grass at y 64 over stone with
// air above; blocks that are set are kept, and the surface at y 64 can be swapped.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Projectile;

public class World {
    private static final int SURFACE_Y = 64;
    private static final int BOTTOM_Y = -64;

    private record Position(int x, int y, int z) {
    }

    private final Map<Position, Material> blocks = new HashMap<>();
    private final Map<Position, Integer> columnTops = new HashMap<>();
    private final Map<Position, Biome> biomes = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder(this);
    private BiFunction<Integer, Integer, Material> surface = (x, z) -> Material.GRASS_BLOCK;

    /**
     * Swaps the rule that gives the block at y 64 for each x and z.
     */
    public void setSurface(BiFunction<Integer, Integer, Material> surface) {
        this.surface = surface;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, SURFACE_Y + 1, 0.5);
    }

    public Material getBlockType(int x, int y, int z) {
        Material set = blocks.get(new Position(x, y, z));
        if (set != null) {
            return set;
        }
        if (y > SURFACE_Y || y < BOTTOM_Y) {
            return Material.AIR;
        }
        return y == SURFACE_Y ? surface.apply(x, z) : Material.STONE;
    }

    /**
     * Records the new top of the column so getHighestBlockYAt starts its downward search high
     * enough to find blocks set above y 64.
     */
    public void setBlockType(int x, int y, int z, Material type) {
        blocks.put(new Position(x, y, z), type);
        columnTops.merge(new Position(x, 0, z), y, Math::max);
    }

    public int getHighestBlockYAt(int x, int z) {
        int top = Math.max(SURFACE_Y, columnTops.getOrDefault(new Position(x, 0, z), SURFACE_Y));
        for (int y = top; y > BOTTOM_Y; y--) {
            if (getBlockType(x, y, z) != Material.AIR) {
                return y;
            }
        }
        return BOTTOM_Y;
    }

    public int getHighestBlockYAt(Location location) {
        return getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    /**
     * A copy, so callers may remove entities while they go through it.
     */
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /**
     * Only fireworks and arrows get their own classes here; any other type becomes a plain Entity,
     * where Bukkit spawns the matching entity class.
     */
    public Entity spawnEntity(Location location, EntityType type) {
        Location at = new Location(this, location.getX(), location.getY(), location.getZ());
        Entity entity;
        if (type == EntityType.FIREWORK_ROCKET) {
            entity = new Firework(at);
        } else if (type == EntityType.ARROW) {
            entity = new Projectile(type, at);
        } else {
            entity = new Entity(type, at);
        }
        addEntity(entity);
        return entity;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Biome getBiome(int x, int y, int z) {
        return biomes.getOrDefault(new Position(x, y, z), Biome.PLAINS);
    }

    public void setBiome(int x, int y, int z, Biome biome) {
        biomes.put(new Position(x, y, z), biome);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Sounds are not played by the stand-in.
    }

    public void strikeLightningEffect(Location location) {
        // Lightning is not shown by the stand-in.
    }
}
