/*
 * Ends a round through the seeker's Peace Surrender Flag after a decoy hit and a tag. It then
 * checks that border, decoys, collision team, disguises, game modes, inventories, sidebars, health
 * and effects are all back to normal, and that a new round can start.
 */
package com.example.mobhunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

/**
 * The round's end puts the world and everyone back.
 */
class EndGameTest {

    @Test
    void endingTheRoundResetsWorldAndPlayersTaggedHidersIncluded() {
        Round round = new Round("Bob", "Alice", "Carol");
        // The decoy hit costs the seeker health and the tag strips a hider's disguise, so the
        // reset has both to undo.
        round.seeker.attack(round.mobs().get(0));
        round.seeker.attack(round.hider());
        Team team = round.seeker.getScoreboard().getTeam("noCollision");

        // Slot 8 holds the Peace Surrender Flag, and using it ends the round.
        round.use(round.seeker, 8);
        assertEquals(59999968, round.world.getWorldBorder().getSize());
        assertEquals(0, round.arenaCenter().getX());
        assertEquals(List.of(), round.mobs());
        // Bukkit throws IllegalStateException when an unregistered team is read, so this shows the
        // noCollision team was removed.
        assertThrows(IllegalStateException.class, team::getEntries);
        for (Player player : round.server.getOnlinePlayers()) {
            assertNull(round.disguise(player));
            assertEquals(GameMode.SURVIVAL, player.getGameMode());
            // Every slot of every online player must be empty, not only the slots the kits used.
            for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
                assertNull(player.getInventory().getItem(slot));
            }
            assertNull(player.getInventory().getHelmet());
            assertEquals(List.of(), round.sidebar(player));
            assertEquals(20, player.getHealth());
            assertTrue(player.getActivePotionEffects().isEmpty());
        }
        round.assertBroadcast("Game over! Type /mobhunt to start again!");
        assertEquals(MobHunt.GameState.WAITING, round.state());

        // A command sent right after the reset starts a fresh round 100 ticks later.
        round.server.dispatchCommand(round.hider(), "mobhunt Bob");
        round.server.tick(100);
        assertEquals(MobHunt.GameState.PLAYING, round.state());
    }
}
