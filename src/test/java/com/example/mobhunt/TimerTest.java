package com.example.mobhunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The countdown, and disabling the plug-in.
 */
class TimerTest {

    @Test
    void countsDownLaunchesFireworksAndEndsAtZero() {
        Round round = new Round("Bob", "Alice", "Carol");
        Player alice = round.hider();
        Player carol = round.hiders.get(1);
        // The hit on Carol is why the end expects a survival message for Alice but none for Carol.
        round.seeker.attack(carol);
        round.server.tick(20);
        assertEquals(List.of("Mob Hunt", "Seeker: Bob", "Time Left: 4:29"), round.sidebar(alice));

        // 149 more seconds take 4:29 down to 2:00, when the fireworks launch.
        round.server.tick(149 * 20);
        assertEquals("Time Left: 2:00", round.sidebar(alice).get(2));
        round.assertBroadcast("Fireworks launched! 2 minutes remain, friends!");
        Round.assertSaid(alice, "Yikes! A firework just exposed your location!");
        Round.assertSaid(round.seeker, "Look for the fireworks! They show where hiders are!");
        assertTrue(round.mobs().stream().anyMatch(mob -> mob.getType() == EntityType.FIREWORK_ROCKET
                && Round.horizontalDistance(mob.getLocation(), alice.getLocation()) <= 5));

        // 90 seconds more leave 30 on the clock.
        round.server.tick(90 * 20);
        round.assertBroadcast("Last chance! 30 seconds left, goofballs!");
        round.server.tick(29 * 20);
        // One second still remains, so the round has not ended yet.
        assertEquals(MobHunt.GameState.PLAYING, round.state());
        round.server.tick(20);
        round.assertBroadcast("Time's up! Hiders outlasted the seeker!");
        Round.assertSaid(alice, "You survived, you sneaky genius!");
        assertTrue(carol.getMessages().stream().noneMatch(message -> message.contains("You survived")));
        assertEquals(MobHunt.GameState.WAITING, round.state());
    }

    @Test
    void disableEndsTheRoundAndPutsTheWorldBack() {
        Round round = new Round("Bob", "Alice");
        round.server.tick(20);
        round.server.getPluginManager().disablePlugins();
        round.server.tick(100);
        // 59999968 is the size a border reset gives, so the round's border change was undone.
        assertEquals(59999968, round.world.getWorldBorder().getSize());
        assertEquals(List.of(), round.mobs());
        assertEquals(List.of(), round.sidebar(round.seeker));
        assertEquals(MobHunt.GameState.WAITING, round.state());
    }
}
