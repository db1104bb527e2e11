// Stand-in for the Minecraft server behind the Bukkit API: one flat world, the players online,
// scheduler ticks, events, commands and scoreboards. It prints every line it shows to the console.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final World world = new World();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final List<String> output = new ArrayList<>();

    /**
     * The new server becomes the one that Bukkit serves.
     */
    public Server() {
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public List<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    /**
     * Finds an online player by exact name, case ignored.
     */
    public Player getPlayer(String name) {
        for (Player player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public Entity getEntity(UUID id) {
        for (Entity entity : world.getEntities()) {
            if (entity.getUniqueId().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    public int broadcastMessage(String message) {
        print("[Broadcast] " + ChatColor.stripColor(message));
        for (Player player : players.values()) {
            player.receive(message);
        }
        console.receive(message);
        return players.size();
    }

    public void registerCommand(Command command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    /**
     * Runs a command line without its slash: a declared command goes to its executor, and an
     * unknown one is answered with an error.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(ChatColor.RED + "Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /**
     * A player joins at the world's spawn.
     */
    public Player join(String name) {
        Player player = new Player(name, world.getSpawnLocation());
        players.put(player.getUniqueId(), player);
        world.addEntity(player);
        return player;
    }

    /**
     * The player leaves: the quit event runs while the player is still online.
     */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        player.remove();
    }

    /**
     * Lets that many ticks pass: each runs the due tasks and counts every potion effect down.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            for (Player player : getOnlinePlayers()) {
                player.tickEffects();
            }
        }
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /**
     * Every line printed so far.
     */
    public List<String> getOutput() {
        return output;
    }
}
