/*
 * Drives hits between the seeker, hiders, decoys and outsiders through started rounds. Each test
 * checks whether a hit goes through, how health moves, which messages and effects follow, and when
 * the round ends. A false result from attack, hurt or fall goes with the target's health staying
 * where it was.
 */
package com.example.mobhunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/**
 * Hits during the round and the damage rules.
 */
class CombatTest {

    @Test
    void seekerTaggingHidersEliminatesThemAndTheLastEndsTheRound() {
        Round round = new Round("Bob", "Alice", "Carol");
        Player alice = round.hiders.get(0);

        // A tag is refused as damage, so the hider keeps 20 health but loses the disguise. The
        // other hider keeps theirs, and the round goes on while any hider is left.
        assertFalse(round.seeker.attack(alice));
        assertEquals(20, alice.getHealth());
        assertNull(round.disguise(alice));
        Round.assertSaid(alice, "Yikes! Your disguise didn't hold up!");
        Round.assertSaid(round.seeker, "Found you, you sneaky genius!");
        assertNotNull(round.disguise(round.hiders.get(1)));
        assertEquals(MobHunt.GameState.PLAYING, round.state());

        // Tagging the second and last hider ends the round at once and returns it to WAITING.
        round.seeker.attack(round.hiders.get(1));
        round.assertBroadcast("Seeker wins! All hiders were found or died!");
        assertEquals(MobHunt.GameState.WAITING, round.state());
    }

    @Test
    void hittingDecoyHurtsSeekerAndClickingItIsCancelled() {
        Round round = new Round("Bob", "Alice");
        Entity decoy = round.mobs().get(0);

        // The decoy takes nothing; instead the seeker loses 1.5 health, going from 20 to 18.5.
        assertFalse(round.seeker.attack(decoy));
        assertEquals(20, decoy.getHealth());
        assertEquals(18.5, round.seeker.getHealth());
        Round.assertSaid(round.seeker, "Heads up! That's a decoy, take some damage!");
        // Right-clicking a decoy is refused for the seeker but goes through for a hider.
        assertFalse(round.seeker.rightClick(decoy));
        assertTrue(round.hider().rightClick(decoy));
    }

    @Test
    void hiderHitLandsOnSeekerAndEscapeHoeAlsoDisorients() {
        Round round = Round.withHiderItem(Material.WOODEN_HOE);
        round.server.tick(400);
        round.hider().getInventory().setHeldItemSlot(1);
        // With the Slowness Anchor in slot 1, a hider's hit deals 1 damage, 20 to 19, and gives no
        // nausea.
        assertTrue(round.hider().attack(round.seeker));
        assertEquals(19, round.seeker.getHealth());
        assertFalse(round.seeker.hasPotionEffect(PotionEffectType.NAUSEA));

        // The same hit with the hoe in slot 0 deals the same 1 damage, 19 to 18. It also gives
        // nausea at amplifier 2, plus blindness and darkness, each for 40 ticks.
        round.hider().getInventory().setHeldItemSlot(0);
        assertTrue(round.hider().attack(round.seeker));
        assertEquals(18, round.seeker.getHealth());
        PotionEffect nausea = round.seeker.getPotionEffect(PotionEffectType.NAUSEA);
        assertEquals(40, nausea.getDuration());
        assertEquals(2, nausea.getAmplifier());
        assertEquals(40, round.seeker.getPotionEffect(PotionEffectType.BLINDNESS).getDuration());
        assertEquals(40, round.seeker.getPotionEffect(PotionEffectType.DARKNESS).getDuration());
    }

    @Test
    void onlyHidersAndTheirArrowsHurtTheSeeker() {
        Round round = new Round("Bob", "Alice");
        Player seeker = round.seeker;
        Entity cow = round.world.spawnEntity(seeker.getLocation(), EntityType.COW);
        Projectile arrow = (Projectile) round.world.spawnEntity(seeker.getLocation(), EntityType.ARROW);
        Player outsider = round.server.join("Eve");

        // All of these are refused, so health stays at 20: a cow's hit, an arrow with no shooter,
        // an arrow shot by the cow, and a hit from a player who joined after the round began.
        assertFalse(seeker.hurt(new EntityDamageByEntityEvent(cow, seeker, DamageCause.ENTITY_ATTACK, 4)));
        assertFalse(seeker.hurt(new EntityDamageByEntityEvent(arrow, seeker, DamageCause.PROJECTILE, 4)));
        arrow.setShooter(cow);
        assertFalse(seeker.hurt(new EntityDamageByEntityEvent(arrow, seeker, DamageCause.PROJECTILE, 4)));
        assertFalse(outsider.attack(seeker));
        assertEquals(20, seeker.getHealth());

        // Only when a hider is the shooter does the 4-damage arrow land, 20 to 16.
        arrow.setShooter(round.hider());
        assertTrue(seeker.hurt(new EntityDamageByEntityEvent(arrow, seeker, DamageCause.PROJECTILE, 4)));
        assertEquals(16, seeker.getHealth());
    }

    @Test
    void seekerTakesNoFallDamageAndRegainsNoHealthWhilePlaying() {
        Round round = new Round("Bob", "Alice");
        // The hider's hit takes the seeker to 19. Neither the 10-block fall nor regaining 1 health
        // changes that while the round is PLAYING.
        round.hider().attack(round.seeker);
        assertFalse(round.seeker.fall(10));
        round.seeker.regainHealth(1);
        assertEquals(19, round.seeker.getHealth());

        // Hiders get no such protection: a 10-damage fall leaves 10 health, and regaining 1 gives
        // 11.
        assertTrue(round.hider().fall(10));
        assertEquals(10, round.hider().getHealth());
        round.hider().regainHealth(1);
        assertEquals(11, round.hider().getHealth());
    }
}
