// Stand-in for the Minecraft server program that hosts MobHunt: it starts the stand-in server with
// its disguise plug-in and effect command, loads the plug-ins from plugin.yml, and lets players
// act by lines typed on standard input until its end.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.WorldBorder;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Server server = startServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                run(server, line.trim());
            } catch (RuntimeException e) {
                server.print("error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
            }
        }
        server.getPluginManager().disablePlugins();
    }

    /**
     * A new server with the host's two pieces, and the plug-ins loaded from plugin.yml.
     */
    public static Server startServer() {
        Server server = new Server();
        server.getPluginManager().enablePlugin(new LibsDisguises(), "LibsDisguises",
                Map.of("disguiseplayer", Map.of(), "undisguiseplayer", Map.of()));
        PluginCommand effect = new PluginCommand("effect",
                "Usage: /effect give <player> <effect> <seconds> <amplifier> [hideParticles]");
        effect.setExecutor(new EffectCommand());
        server.registerCommand(effect);
        server.getPluginManager().loadPlugins();
        return server;
    }

    /**
     * Runs one typed line; a blank line or one starting with # does nothing.
     */
    public static void run(Server server, String line) {
        String[] words = line.split("\\s+");
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        if (words[0].equals("join")) {
            server.join(argument(words, 1));
            return;
        }
        if (words[0].equals("wait")) {
            server.tick(Integer.parseInt(argument(words, 1)));
            return;
        }
        Player player = server.getPlayer(words[0]);
        if (player == null) {
            throw new IllegalArgumentException("No player online named " + words[0]);
        }
        String verb = argument(words, 1);
        if (verb.startsWith("/")) {
            server.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
            return;
        }
        switch (verb) {
            case "hold" -> player.getInventory().setHeldItemSlot(Integer.parseInt(argument(words, 2)));
            case "use" -> player.rightClickAir();
            case "hit" -> player.attack(target(server, player, argument(words, 2)));
            case "click" -> player.rightClick(target(server, player, argument(words, 2)));
            case "move" -> player.walk(Double.parseDouble(argument(words, 2)), Double.parseDouble(argument(words, 3)));
            case "fall" -> player.fall(Double.parseDouble(argument(words, 2)));
            case "heal" -> player.regainHealth(Double.parseDouble(argument(words, 2)));
            case "quit" -> server.quit(player);
            case "look" -> look(server, player);
            default -> throw new IllegalArgumentException("Unknown verb " + verb);
        }
    }

    private static String argument(String[] words, int index) {
        if (index >= words.length) {
            throw new IllegalArgumentException("Missing argument " + index + " in: " + String.join(" ", words));
        }
        return words[index];
    }

    /**
     * A player by name, or else the nearest entity of the named type ("mob": of any type but
     * players).
     */
    private static Entity target(Server server, Player player, String name) {
        Player named = server.getPlayer(name);
        if (named != null) {
            return named;
        }
        EntityType type = name.equals("mob") ? null : EntityType.valueOf(name.toUpperCase());
        Entity nearest = null;
        for (Entity entity : player.getWorld().getEntities()) {
            boolean wanted = type == null ? !(entity instanceof Player) : entity.getType() == type;
            if (wanted && (nearest == null
                    || entity.getLocation().distance(player.getLocation()) < nearest.getLocation().distance(player.getLocation()))) {
                nearest = entity;
            }
        }
        if (nearest == null) {
            throw new IllegalArgumentException("No " + name + " in the world");
        }
        return nearest;
    }

    /**
     * Prints what the player would see.
     */
    private static void look(Server server, Player player) {
        LibsDisguises disguises = (LibsDisguises) server.getPluginManager().getPlugin("LibsDisguises");
        String disguise = disguises.getDisguise(player);
        server.print(player.getName() + " at " + player.getLocation() + ", health " + player.getHealth() + ", "
                + player.getGameMode() + ", " + (disguise == null ? "not disguised" : "disguised as a " + disguise)
                + ", holding slot " + player.getInventory().getHeldItemSlot());
        PlayerInventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            printItem(server, "slot " + slot, inventory.getItem(slot));
        }
        printItem(server, "helmet", inventory.getHelmet());
        printItem(server, "chestplate", inventory.getChestplate());
        printItem(server, "leggings", inventory.getLeggings());
        printItem(server, "boots", inventory.getBoots());
        for (PotionEffect effect : player.getActivePotionEffects()) {
            server.print("  effect " + effect.getType() + " " + effect.getAmplifier() + ", " + effect.getDuration() + " ticks left");
        }
        List<String> sidebar = sidebar(player.getScoreboard());
        if (!sidebar.isEmpty()) {
            server.print("  sidebar: " + String.join(" / ", sidebar));
        }
        WorldBorder border = player.getWorld().getWorldBorder();
        Location center = border.getCenter();
        server.print("  border: centre " + center.getX() + ", " + center.getZ() + ", size " + border.getSize());
        Map<EntityType, Integer> nearby = new TreeMap<>();
        for (Entity entity : player.getWorld().getEntities()) {
            if (entity != player && entity.getLocation().distance(player.getLocation()) <= 5) {
                nearby.merge(entity.getType(), 1, Integer::sum);
            }
        }
        server.print("  mobs within 5 blocks: " + (nearby.isEmpty() ? "none" : nearby));
    }

    /**
     * The sidebar as a player sees it: the title, then the lines, highest score first.
     */
    public static List<String> sidebar(Scoreboard scoreboard) {
        List<String> lines = new ArrayList<>();
        Objective sidebar = scoreboard.getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            List<String> entries = new ArrayList<>(scoreboard.getEntries());
            entries.removeIf(entry -> !sidebar.getScore(entry).isScoreSet());
            entries.sort((a, b) -> sidebar.getScore(b).getScore() - sidebar.getScore(a).getScore());
            lines.add(sidebar.getDisplayName());
            // Every scored entry is listed, whereas the game client shows at most fifteen sidebar
            // lines.
            lines.addAll(entries);
            lines.replaceAll(ChatColor::stripColor);
        }
        return lines;
    }

    private static void printItem(Server server, String where, ItemStack item) {
        if (item != null) {
            ItemMeta meta = item.getItemMeta();
            String name = meta != null && meta.hasDisplayName() ? " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : "";
            server.print("  " + where + ": " + item.getType() + " x" + item.getAmount() + name);
        }
    }
}
