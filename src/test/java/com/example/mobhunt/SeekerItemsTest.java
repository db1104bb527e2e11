/*
 * Checks the items that act by being held or right-clicked. The two charms apply effects while in
 * hand and lose them when switched away, and the detector reports the nearest hider and counts
 * down its uses. The flag surrenders, and items in the wrong player's hands do nothing. Results
 * are read from message lists, stack amounts and active effects after each use.
 */
package com.example.mobhunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/**
 * The held charms, the Dung Detector and the Peace Surrender Flag, and who may use
 * which item.
 */
class SeekerItemsTest {

    @Test
    void heldCharmsGiveTheirEffectsOnlyWhileHeld() {
        Round round = new Round("Bob", "Alice");
        Player hider = round.hider();
        Player seeker = round.seeker;
        hider.getInventory().setHeldItemSlot(1);
        seeker.getInventory().setHeldItemSlot(5);
        // 20 ticks let the held charms act. The anchor gives slowness 0 and jump boost 2; the
        // mobility charm gives speed 0 and jump boost 2.
        round.server.tick(20);
        assertEquals(0, hider.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        assertEquals(2, hider.getPotionEffect(PotionEffectType.JUMP_BOOST).getAmplifier());
        assertEquals(0, seeker.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(2, seeker.getPotionEffect(PotionEffectType.JUMP_BOOST).getAmplifier());

        hider.getMessages().clear();
        // Right-clicking a held charm only explains how to use it and uses up nothing.
        hider.rightClickAir();
        assertEquals(List.of("Just hold the Slowness Anchor to use it!"), hider.getMessages());
        assertEquals(1, hider.getInventory().getItem(1).getAmount());

        hider.getInventory().setHeldItemSlot(2);
        seeker.getInventory().setHeldItemSlot(0);
        // 20 ticks after both players switch away, neither charm's effects remain.
        round.server.tick(20);
        assertFalse(hider.hasPotionEffect(PotionEffectType.SLOWNESS) || hider.hasPotionEffect(PotionEffectType.JUMP_BOOST));
        assertFalse(seeker.hasPotionEffect(PotionEffectType.SPEED) || seeker.hasPotionEffect(PotionEffectType.JUMP_BOOST));
    }

    @Test
    void detectorTellsDistanceToNearestHiderAndCountsUsesTruly() {
        Round round = new Round("Bob", "Alice", "Carol");
        Player seeker = round.seeker;
        // The expected figure is the straight-line distance to the closer of the two hiders,
        // rounded.
        long nearest = Math.round(Math.min(seeker.getLocation().distance(round.hiders.get(0).getLocation()),
                seeker.getLocation().distance(round.hiders.get(1).getLocation())));

        // With two hiders the detector starts at 3 uses. The first use sends the distance message
        // and then the remaining-count message, leaving 2.
        round.use(seeker, 6);
        List<String> messages = seeker.getMessages();
        assertTrue(messages.get(messages.size() - 2).contains(" about " + nearest + " "), messages.get(messages.size() - 2));
        assertTrue(messages.get(messages.size() - 1).contains("2 more"), messages.get(messages.size() - 1));
        assertEquals(2, seeker.getInventory().getItem(6).getAmount());

        // messages is the live list returned by getMessages, so it sees each later message. The
        // third use empties slot 6.
        seeker.rightClickAir();
        assertTrue(messages.get(messages.size() - 1).contains("1 more"), messages.get(messages.size() - 1));
        seeker.rightClickAir();
        assertNull(seeker.getInventory().getItem(6));
    }

    @Test
    void detectorWithNoHidersLeftUsesNothing() {
        Round round = new Round("Bob", "Alice");
        // With the only hider gone, the detector reports clear air and keeps its single use.
        round.server.quit(round.hider());
        round.use(round.seeker, 6);
        Round.assertSaid(round.seeker, "The air is mercifully clear of hider stench!");
        assertEquals(1, round.seeker.getInventory().getItem(6).getAmount());
    }

    @Test
    void peaceFlagSurrendersAndHidersWin() {
        Round round = new Round("Bob", "Alice");
        round.use(round.seeker, 8);
        round.assertBroadcast("Bob waved the peace flag!");
        round.assertBroadcast("Hiders win! Great game!");
        assertEquals(MobHunt.GameState.WAITING, round.state());
    }

    @Test
    void itemsInTheWrongPlayersHandDoNothing() {
        Round round = new Round("Bob", "Alice");
        Player hider = round.hider();
        Player seeker = round.seeker;
        ItemStack special = hider.getInventory().getItem(0);
        ItemStack flag = seeker.getInventory().getItem(8);
        hider.getInventory().setItem(3, flag);
        hider.getInventory().setItem(4, seeker.getInventory().getItem(6));
        seeker.getInventory().setItem(7, special);
        int hiderMessages = hider.getMessages().size();
        int seekerMessages = seeker.getMessages().size();
        int seekerEffects = seeker.getActivePotionEffects().size();

        // None of the swapped items reacts: no messages, no new effects, nothing used up, and the
        // round goes on.
        round.use(hider, 3);
        round.use(hider, 4);
        round.use(seeker, 7);
        assertEquals(MobHunt.GameState.PLAYING, round.state());
        assertEquals(hiderMessages, hider.getMessages().size());
        assertEquals(seekerMessages, seeker.getMessages().size());
        assertEquals(seekerEffects, seeker.getActivePotionEffects().size());
        assertEquals(special, seeker.getInventory().getItem(7));
        assertEquals(flag, hider.getInventory().getItem(3));
    }
}
