/*
 * Tests each hider special item through Round.withHiderItem, which retries two-player rounds until
 * slot 0 holds the wanted type. The item is then used by right-clicking in the air. Each test
 * checks the effects on the hider or seeker and that the single item is used up, leaving slot 0
 * empty. Durations are in ticks, 20 to a second.
 */
package com.example.mobhunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/**
 * The hiders' special items, each used once from slot 0.
 */
class HiderItemsTest {

    @Test
    void ohSnapButtonHidesSpeedsUpAndChangesTheMob() {
        Round round = Round.withHiderItem(Material.STONE_BUTTON);
        Player hider = round.hider();
        String before = round.disguise(hider);
        round.use(hider, 0);
        assertEquals(80, hider.getPotionEffect(PotionEffectType.INVISIBILITY).getDuration());
        PotionEffect speed = hider.getPotionEffect(PotionEffectType.SPEED);
        assertEquals(100, speed.getDuration());
        assertEquals(1, speed.getAmplifier());
        assertNull(hider.getInventory().getItem(0));
        // The disguise change is delayed: it is still the same after 4 ticks and different after
        // the 5th.
        round.server.tick(4);
        assertEquals(before, round.disguise(hider));
        round.server.tick(1);
        assertNotEquals(before, round.disguise(hider));
    }

    @Test
    void mobMixerGathersDecoysAndMovesTheHider() {
        Round round = Round.withHiderItem(Material.DRAGON_EGG);
        Player hider = round.hider();
        Location start = hider.getLocation();
        String before = round.disguise(hider);
        round.use(hider, 0);
        // Counts decoys within 3 blocks horizontally of where the hider stood; at least 12 must
        // have been gathered there.
        long gathered = round.mobs().stream()
                .filter(mob -> Round.horizontalDistance(mob.getLocation(), start) <= 3).count();
        assertTrue(gathered >= 12, gathered + " decoys gathered");
        // The hider is moved, but ends up within 2 blocks of the starting point.
        assertTrue(Round.horizontalDistance(hider.getLocation(), start) <= 2);
        boolean transformed = hider.getMessages().contains("You transformed and blended in with your mob party!");
        // The transformation does not always happen; the message appears exactly when the disguise
        // changed.
        assertEquals(transformed, !before.equals(round.disguise(hider)));
        assertNull(hider.getInventory().getItem(0));
    }

    @Test
    void skyRocketLevitatesTheSeeker() {
        Round round = Round.withHiderItem(Material.FIREWORK_ROCKET);
        round.use(round.hider(), 0);
        PotionEffect levitation = round.seeker.getPotionEffect(PotionEffectType.LEVITATION);
        assertEquals(40, levitation.getAmplifier());
        assertEquals(60, levitation.getDuration());
        assertNull(round.hider().getInventory().getItem(0));
    }

    @Test
    void escapeEyeTeleportsWithinTheArenaAndGlowsByDistance() {
        Round round = Round.withHiderItem(Material.ENDER_EYE);
        Player hider = round.hider();
        Location start = hider.getLocation();
        round.use(hider, 0);
        round.assertInArena(hider.getLocation());
        // Glow lasts 1.25 ticks per block jumped, floored, with a minimum of 5. A 20-block jump
        // gives 25 ticks; a 3-block jump gives floor(3.75) = 3, raised to 5.
        int expected = Math.max(5, (int) Math.floor(1.25 * Round.horizontalDistance(start, hider.getLocation())));
        assertEquals(expected, hider.getPotionEffect(PotionEffectType.GLOWING).getDuration());
        assertNull(hider.getInventory().getItem(0));
    }

    @Test
    void goldfishKitBuildsAWaterFilledGlassShellAroundTheSeekerUntilTheRoundEnds() {
        Round round = Round.withHiderItem(Material.POTION);
        Location at = round.seeker.getLocation();
        // A copy in slot 1 is used first, then the original in slot 0, and the shell checks below
        // hold after both uses.
        round.hider().getInventory().setItem(1, round.hider().getInventory().getItem(0));
        round.use(round.hider(), 1);
        round.use(round.hider(), 0);
        // Water fills the seeker's block and the block 2 above it. Glass lies 3 blocks out to the
        // side and 3 below, and the block 4 above stays air.
        assertEquals(Material.WATER, round.world.getBlockAt(at).getType());
        assertEquals(Material.WATER, round.world.getBlockAt(at.clone().add(0, 2, 0)).getType());
        assertEquals(Material.GLASS, round.world.getBlockAt(at.clone().add(3, 0, 0)).getType());
        assertEquals(Material.GLASS, round.world.getBlockAt(at.clone().add(0, -3, 0)).getType());
        assertEquals(Material.AIR, round.world.getBlockAt(at.clone().add(0, 4, 0)).getType());
        assertNull(round.hider().getInventory().getItem(0));

        // Ending the round with the seeker's flag turns both the water and the glass back to air.
        round.use(round.seeker, 8);
        assertEquals(Material.AIR, round.world.getBlockAt(at).getType());
        assertEquals(Material.AIR, round.world.getBlockAt(at.clone().add(3, 0, 0)).getType());
    }

    @Test
    void quantumLeverSlowsOrSpeedsTheSeeker() {
        // Fresh lever rounds until the lever chooses speed mode, which the charm check must spare
        for (int attempt = 0; attempt < 50; attempt++) {
            Round round = Round.withHiderItem(Material.LEVER);
            round.use(round.hider(), 0);
            PotionEffect slowness = round.seeker.getPotionEffect(PotionEffectType.SLOWNESS);
            PotionEffect effect = slowness != null ? slowness : round.seeker.getPotionEffect(PotionEffectType.SPEED);
            // Either mode gives amplifier 120 for 120 ticks.
            assertEquals(120, effect.getAmplifier());
            assertEquals(120, effect.getDuration());
            assertNull(round.hider().getInventory().getItem(0));
            if (slowness == null) {
                // 40 ticks later the speed is still there with 80 of its 120 ticks left, so it was
                // not cleared.
                round.server.tick(40);
                PotionEffect speed = round.seeker.getPotionEffect(PotionEffectType.SPEED);
                assertEquals(120, speed.getAmplifier());
                assertEquals(80, speed.getDuration());
                return;
            }
        }
        // Reached only when none of the 50 rounds picked speed mode.
        fail("The lever never chose speed mode in 50 uses");
    }

    @Test
    void controlScramblerThrowsEachStepForHundredTicks() {
        Round round = Round.withHiderItem(Material.WITHER_ROSE);
        Player seeker = round.seeker;
        round.use(round.hider(), 0);
        assertNull(round.hider().getInventory().getItem(0));

        Location before = seeker.getLocation();
        // A zero step leaves the seeker's height unchanged, but a real step throws the seeker to
        // height 65 somewhere inside the arena.
        seeker.walk(0, 0);
        assertEquals(before.getY(), seeker.getLocation().getY());
        seeker.walk(1, 0);
        assertEquals(65, seeker.getLocation().getY());
        round.assertInArena(seeker.getLocation());

        // After 100 ticks the effect ends with a message, and a step moves the seeker exactly 1
        // block along X.
        round.server.tick(100);
        Round.assertSaid(seeker, "The teleportation effect has worn off.");
        before = seeker.getLocation();
        seeker.walk(1, 0);
        assertEquals(before.getX() + 1, seeker.getLocation().getX());
    }
}
