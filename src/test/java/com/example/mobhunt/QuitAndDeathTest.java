/*
 * Checks how leaving the server and dying end or continue a round. These are the seeker quitting,
 * a hider quitting, the seeker dying, and hiders dying one after another, with the broadcasts and
 * delays each case brings.
 */
package com.example.mobhunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.entity.Entity;
import org.junit.jupiter.api.Test;

/**
 * Quitting and dying.
 */
class QuitAndDeathTest {

    @Test
    void seekerQuitEndsTheRoundAndHiderQuitUndisguises() {
        Round round = new Round("Bob", "Alice", "Carol");
        // A quitting hider loses the disguise, but with one hider still in, the round stays
        // PLAYING.
        round.server.quit(round.hider());
        assertNull(round.disguise(round.hider()));
        assertEquals(MobHunt.GameState.PLAYING, round.state());

        round.server.quit(round.seeker);
        round.assertBroadcast("Game ended. Someone probably had to step away.");
        assertEquals(MobHunt.GameState.WAITING, round.state());
    }

    @Test
    void seekerDeathGivesHidersTheWinASecondLater() {
        Round round = new Round("Bob", "Alice");
        Entity decoy = round.mobs().get(0);
        // Each decoy hit costs the seeker 1.5 health: 13 hits leave 0.5, and the 14th kills.
        for (int hit = 0; hit < 14; hit++) {
            round.seeker.attack(decoy);
        }
        round.assertBroadcast("The seeker Bob has died! Hiders win!");
        // The death is broadcast at once, but the round ends 20 ticks later; it is still PLAYING
        // after 19.
        round.server.tick(19);
        assertEquals(MobHunt.GameState.PLAYING, round.state());
        round.server.tick(1);
        round.assertBroadcast("Hiders win! The seeker was eliminated!");
        assertEquals(MobHunt.GameState.WAITING, round.state());
    }

    @Test
    void lastHiderDeathGivesSeekerTheWin() {
        Round round = new Round("Bob", "Alice", "Carol");
        // A 20-damage fall kills a hider at full health. The hider is told, the death is broadcast
        // and the disguise is removed, while the other hider keeps the round going.
        round.hiders.get(0).fall(20);
        round.assertBroadcast("Hider Alice died and has been eliminated!");
        Round.assertSaid(round.hiders.get(0), "You were eliminated! You're out of the game!");
        assertNull(round.disguise(round.hiders.get(0)));

        // The last hider's death announces the seeker's win, and the round ends 20 ticks later.
        round.hiders.get(1).fall(20);
        round.assertBroadcast("All hiders have been eliminated! Seeker wins!");
        round.server.tick(20);
        round.assertBroadcast("Seeker wins! All hiders were found or died!");
        assertEquals(MobHunt.GameState.WAITING, round.state());
    }
}
