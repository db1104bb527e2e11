package com.example.mobhunt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import host.LibsDisguises;
import host.Main;

/**
 * A fresh stand-in server with MobHunt loaded as the start loads it, the players joined, and a
 * round started by the first hider's /mobhunt command and 100 ticks.
 */
final class Round {
    final Server server = Main.startServer();
    final MobHunt plugin = (MobHunt) server.getPluginManager().getPlugin("MobHunt");
    final World world = server.getWorlds().get(0);
    final Player seeker;
    final List<Player> hiders = new ArrayList<>();

    Round(String seekerName, String... hiderNames) {
        this(round -> { }, seekerName, hiderNames);
    }

    /**
     * Lets the world and the players be prepared before the round starts.
     */
    Round(Consumer<Round> prepare, String seekerName, String... hiderNames) {
        seeker = server.join(seekerName);
        for (String name : hiderNames) {
            hiders.add(server.join(name));
        }
        prepare.accept(this);
        hiders.get(0).getMessages().clear();
        server.dispatchCommand(hiders.get(0), "mobhunt " + seekerName);
        server.tick(100);
    }

    /**
     * Starts two-player rounds again, a bounded number of times, until the hider's special item in
     * slot 0 is of the wanted type.
     */
    static Round withHiderItem(Material type) {
        for (int attempt = 0; attempt < 200; attempt++) {
            Round round = new Round("Bob", "Alice");
            ItemStack special = round.hider().getInventory().getItem(0);
            if (special != null && special.getType() == type) {
                return round;
            }
        }
        throw new AssertionError("No hider got " + type + " in 200 rounds");
    }

    Player hider() {
        return hiders.get(0);
    }

    MobHunt.GameState state() {
        return plugin.getGameState();
    }

    String disguise(Player player) {
        return ((LibsDisguises) server.getPluginManager().getPlugin("LibsDisguises")).getDisguise(player);
    }

    /**
     * The player holds the slot and right-clicks in the air.
     */
    void use(Player player, int slot) {
        player.getInventory().setHeldItemSlot(slot);
        player.rightClickAir();
    }

    List<String> sidebar(Player player) {
        return Main.sidebar(player.getScoreboard());
    }

    List<Entity> mobs() {
        List<Entity> mobs = world.getEntities();
        mobs.removeIf(entity -> entity instanceof Player);
        return mobs;
    }

    Location arenaCenter() {
        return world.getWorldBorder().getCenter();
    }

    static double horizontalDistance(Location a, Location b) {
        return Math.hypot(a.getX() - b.getX(), a.getZ() - b.getZ());
    }

    void assertInArena(Location location) {
        Location center = arenaCenter();
        assertTrue(Math.abs(location.getX() - center.getX()) <= 32 && Math.abs(location.getZ() - center.getZ()) <= 32,
                location + " is outside the arena around " + center);
    }

    static void assertSaid(Player player, String text) {
        assertTrue(player.getMessages().stream().anyMatch(message -> message.contains(text)),
                player.getName() + " was not told \"" + text + "\" but " + player.getMessages());
    }

    void assertBroadcast(String text) {
        assertTrue(server.getOutput().contains("[Broadcast] " + text), "no broadcast \"" + text + "\"");
    }
}
