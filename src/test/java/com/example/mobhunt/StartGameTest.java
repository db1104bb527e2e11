/*
 * Starts rounds on prepared worlds and checks what the start does. It picks an arena away from
 * spawn, clears ordinary mobs from it and fills it with decoys, gives out kits, disguises and the
 * sidebar, and resets hiders. It also checks how the clock, the detector count and the armour
 * follow the number of hiders and the seeker.
 */
package com.example.mobhunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/**
 * The round's start, and the rules it rests on.
 */
class StartGameTest {

    /**
     * Display names carry colour codes, which are stripped before comparing.
     */
    private static String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    @Test
    void setsUpArenaSeekerHidersAndDecoys() {
        Round round = new Round(prepared -> {
            // Cows every 50 blocks, so some stand in whatever arena is chosen.
            for (int x = -2050; x <= 2050; x += 50) {
                // The grid runs from -2050 to 2050 on both axes, 83 × 83 = 6889 cows.
                for (int z = -2050; z <= 2050; z += 50) {
                    prepared.world.spawnEntity(new Location(prepared.world, x, 65, z), EntityType.COW);
                }
            }
            // The hider is hurt by a 5-block fall and made to glow beforehand, so the start's
            // reset to 20 health with no glowing can be seen.
            prepared.hider().fall(5);
            prepared.server.dispatchCommand(prepared.server.getConsoleSender(), "effect give Alice minecraft:glowing 60 0");
        }, "Bob", "Alice", "Carol");
        Player seeker = round.seeker;
        Location center = round.arenaCenter();

        assertEquals(MobHunt.GameState.PLAYING, round.state());
        // A border 64 wide gives the 32-block half-width that Round.assertInArena allows on each
        // side.
        assertEquals(64, round.world.getWorldBorder().getSize());
        assertTrue(Round.horizontalDistance(center, round.world.getSpawnLocation()) >= 100);
        // The seeker waits 1500 blocks above height 65, straight over the center, blinded,
        // darkened and invisible.
        assertEquals(65 + 1500, seeker.getLocation().getY());
        assertTrue(Round.horizontalDistance(seeker.getLocation(), center) < 1);
        assertTrue(seeker.hasPotionEffect(PotionEffectType.BLINDNESS) && seeker.hasPotionEffect(PotionEffectType.DARKNESS)
                && seeker.hasPotionEffect(PotionEffectType.INVISIBILITY));
        // Two hiders put 4:30 on the clock at the start.
        assertEquals(List.of("Mob Hunt", "Seeker: Bob", "Time Left: 4:30"), round.sidebar(seeker));
        assertEquals(20, round.hider().getHealth());
        assertFalse(round.hider().hasPotionEffect(PotionEffectType.GLOWING));

        PlayerInventory kit = seeker.getInventory();
        assertEquals(Material.IRON_SWORD, kit.getItem(0).getType());
        assertEquals(8, kit.getItem(2).getAmount());
        assertEquals(32, kit.getItem(3).getAmount());
        assertEquals(32, kit.getItem(4).getAmount());
        assertEquals("Hunter's Mobility Charm", name(kit.getItem(5)));
        assertEquals("Nostril-Scorching Dung Detector Deluxe", name(kit.getItem(6)));
        assertEquals(3, kit.getItem(6).getAmount());
        assertEquals("Peace Surrender Flag", name(kit.getItem(8)));
        assertEquals("American Boots", name(kit.getBoots()));

        Set<UUID> decoyIds = round.plugin.getDecoyMobs();
        List<Entity> decoys = round.mobs();
        assertTrue(decoys.size() > 1000, "the cows away from the arena stay");
        for (Entity mob : decoys) {
            boolean decoy = decoyIds.contains(mob.getUniqueId());
            // Adding 65 measures the distance at the cows' height. Any cow within 40 blocks of the
            // center must be a decoy, so no ordinary cow remains in the arena.
            assertTrue(decoy || mob.getLocation().distance(center.clone().add(0, 65, 0)) > 40, "cow left in the arena");
        }
        decoys.removeIf(mob -> !decoyIds.contains(mob.getUniqueId()));
        // There must be 25 to 40 decoys, each inside the arena and on the noCollision team by
        // UUID. Hiders are on that team by name, but the seeker is not.
        assertTrue(decoys.size() >= 25 && decoys.size() <= 40, decoys.size() + " decoys");
        Set<String> team = seeker.getScoreboard().getTeam("noCollision").getEntries();
        for (Entity decoy : decoys) {
            round.assertInArena(decoy.getLocation());
            assertTrue(team.contains(decoy.getUniqueId().toString()));
        }
        assertFalse(team.contains("Bob"));
        assertNull(round.disguise(seeker));

        for (Player hider : round.hiders) {
            round.assertInArena(hider.getLocation());
            assertTrue(team.contains(hider.getName()));
            assertEquals(round.sidebar(seeker), round.sidebar(hider));
            assertNotNull(round.disguise(hider));
            assertNotNull(hider.getInventory().getItem(0));
            assertEquals("Slowness Anchor", name(hider.getInventory().getItem(1)));
            assertEquals("Taunting Signs", name(hider.getInventory().getItem(2)));
            assertEquals(3, hider.getInventory().getItem(2).getAmount());
        }
    }

    @Test
    void areaWithTooMuchWaterFallsBack() {
        // An all-water surface makes each of the 10 location attempts fail, so the warning is
        // logged and the round still starts.
        Round round = new Round(prepared -> prepared.world.setSurface((x, z) -> Material.WATER), "Bob", "Alice");
        assertTrue(round.server.getOutput().contains(
                "[WARNING] [MobHunt] Could not find ideal location after 10 attempts. Using fallback location."));
        assertEquals(MobHunt.GameState.PLAYING, round.state());
    }

    @Test
    void seekerArmourAndDetectorsFollowTheSeekerAndHiderCount() {
        // The seeker's name picks the armour colours. The detector count follows the hider count:
        // 1 use with one hider, 4 with three.
        Round rainbow = new Round("ExampleSeeker", "Alice");
        PlayerInventory kit = rainbow.seeker.getInventory();
        assertEquals(Color.fromRGB(255, 0, 0), ((LeatherArmorMeta) kit.getHelmet().getItemMeta()).getColor());
        assertEquals(Color.fromRGB(128, 0, 128), ((LeatherArmorMeta) kit.getBoots().getItemMeta()).getColor());
        assertEquals(1, kit.getItem(6).getAmount());

        Round american = new Round("Bob", "Alice", "Carol", "Dave");
        kit = american.seeker.getInventory();
        assertEquals(Color.fromRGB(178, 34, 52), ((LeatherArmorMeta) kit.getHelmet().getItemMeta()).getColor());
        assertEquals(Color.fromRGB(255, 255, 255), ((LeatherArmorMeta) kit.getChestplate().getItemMeta()).getColor());
        assertEquals(4, kit.getItem(6).getAmount());
    }

    @Test
    void timerGivesThirtySecondsForEachHiderPastTheFirst() {
        // The clock starts at 4:00 plus 30 seconds for each hider past the first, so three hiders
        // give 4:00 + 2 × 0:30 = 5:00.
        assertEquals("Time Left: 4:00", new Round("Bob", "Alice").sidebar(Bukkit.getPlayer("Bob")).get(2));
        assertEquals("Time Left: 5:00", new Round("Bob", "A", "B", "C").sidebar(Bukkit.getPlayer("Bob")).get(2));
    }
}
