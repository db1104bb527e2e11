/*
 * Runs /mobhunt on a freshly started server. It checks the announcement, the 100-tick delay before
 * play, and the refusals, each of which leaves the state as it was.
 */
package com.example.mobhunt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import host.Main;

/**
 * The /mobhunt <seeker> command.
 */
class CommandTest {

    @Test
    void announcesTheSeekerAndStartsTheRoundHundredTicksLater() {
        Server server = Main.startServer();
        MobHunt plugin = (MobHunt) server.getPluginManager().getPlugin("MobHunt");
        Player alice = server.join("Alice");
        server.join("Bob");

        server.dispatchCommand(alice, "mobhunt bob");
        assertEquals(List.of("Bob has been selected as the seeker!", "Game starting in 5 seconds..."),
                alice.getMessages());
        // The round starts on exactly the 100th tick: after 99 the state is still WAITING, and one
        // more tick makes it PLAYING.
        server.tick(99);
        assertEquals(MobHunt.GameState.WAITING, plugin.getGameState());
        server.tick(1);
        assertEquals(MobHunt.GameState.PLAYING, plugin.getGameState());
    }

    @Test
    void refusalsEachSayWhyAndStartNothing() {
        Server server = Main.startServer();
        MobHunt plugin = (MobHunt) server.getPluginManager().getPlugin("MobHunt");
        Player alice = server.join("Alice");

        // With one player online, naming that player fails the two-player check, but an unknown
        // name is reported as not found. So the name lookup happens before the player count is
        // checked.
        server.dispatchCommand(alice, "mobhunt Alice");
        server.dispatchCommand(alice, "mobhunt");
        server.dispatchCommand(alice, "mobhunt Alice Bob");
        server.dispatchCommand(alice, "mobhunt Nobody");
        // Letting 100 ticks pass shows that none of the refusals queued a start.
        server.tick(100);
        assertEquals(List.of("You need at least 2 players to start the game!", "Usage: /mobhunt <seeker>",
                "Usage: /mobhunt <seeker>", "Player not found!"), alice.getMessages());
        assertEquals(MobHunt.GameState.WAITING, plugin.getGameState());

        Round round = new Round("Bob", "Alice");
        // Clearing the hider's messages leaves only the refusal to compare.
        round.hider().getMessages().clear();
        server = round.server;
        server.dispatchCommand(round.hider(), "mobhunt Alice");
        assertEquals(List.of("A game is already in progress!"), round.hider().getMessages());
        server.tick(100);
        // Entry 0 is the title. With one hider the clock starts at 4:00 and has dropped 5 seconds
        // over these 100 ticks, so the refused command restarted nothing.
        assertEquals(List.of("Seeker: Bob", "Time Left: 3:55"), round.sidebar(round.hider()).subList(1, 3));
    }
}
