package com.example.mobhunt;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /mobhunt <seeker> from a player, starting only while the game is WAITING.
 */
public class MobHuntCommand implements CommandExecutor {

    private final MobHunt plugin;

    public MobHuntCommand(MobHunt plugin) {
        this.plugin = plugin;
    }

    /**
     * Every path returns true, so Bukkit never prints the usage line; each error is reported by
     * its own message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command!");
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /mobhunt <seeker>");
            return true;
        }

        Player seeker = Bukkit.getPlayer(args[0]);
        if (seeker == null) {
            sender.sendMessage(ChatColor.RED + "Player not found!");
            return true;
        }

        if (!seeker.isOnline()) {
            sender.sendMessage(ChatColor.RED + "The selected seeker must be online!");
            return true;
        }

        // Vérifier si le jeu est déjà en cours
        if (plugin.getGameState() != MobHunt.GameState.WAITING) {
            sender.sendMessage(ChatColor.RED + "A game is already in progress!");
            return true;
        }

        // Réinitialiser les joueurs et ajouter tous les joueurs en ligne
        plugin.getPlayers().clear();
        // The roster is rebuilt from everyone online, so it includes the seeker and the sender,
        // and it stays replaced even when the two-player check rejects the start.
        for (Player player : Bukkit.getOnlinePlayers()) {
            plugin.getPlayers().add(player.getUniqueId());
        }

        // Vérifier qu'il y a au moins 2 joueurs
        if (plugin.getPlayers().size() < 2) {
            sender.sendMessage(ChatColor.RED + "You need at least 2 players to start the game!");
            return true;
        }

        // Définir le seeker
        plugin.setSeeker(seeker.getUniqueId());
        
        // Démarrer le jeu avec un délai de 5 secondes
        Bukkit.broadcastMessage(ChatColor.GREEN + seeker.getName() + " has been selected as the seeker!");
        // The start runs 100 ticks later, which is 5 seconds at the normal 20 ticks per second.
        Bukkit.broadcastMessage(ChatColor.YELLOW + "Game starting in 5 seconds...");
        
        // Planifier le démarrage du jeu
        Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.startGame(), 100L); // 100L = 5 secondes (20 ticks * 5)

        return true;
    }
}
