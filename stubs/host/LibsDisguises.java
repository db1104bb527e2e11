// Stand-in for the disguise plug-in named LibsDisguises: its console commands
// "disguiseplayer <player> <mob>" and "undisguiseplayer <player>" set and clear a player's disguise.
package host;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LibsDisguises extends JavaPlugin implements CommandExecutor {
    private final Map<UUID, String> disguises = new HashMap<>();

    @Override
    public void onEnable() {
        getCommand("disguiseplayer").setExecutor(this);
        getCommand("undisguiseplayer").setExecutor(this);
    }

    /**
     * The mob the player is disguised as, or null.
     */
    public String getDisguise(Player player) {
        return disguises.get(player.getUniqueId());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        boolean disguise = command.getName().equals("disguiseplayer");
        if (args.length != (disguise ? 2 : 1)) {
            return false;
        }
        Player player = Bukkit.getPlayer(args[0]);
        if (player == null) {
            sender.sendMessage(ChatColor.RED + "Cannot find the player '" + args[0] + "'");
        } else if (disguise) {
            // Only the name typed is recorded, with no check that it names a mob, whereas the real
            // plug-in changes what other players see.
            disguises.put(player.getUniqueId(), args[1]);
            getServer().print("[LibsDisguises] " + player.getName() + " is now disguised as a " + args[1]);
        } else {
            disguises.remove(player.getUniqueId());
            getServer().print("[LibsDisguises] " + player.getName() + " is no longer disguised");
        }
        return true;
    }
}
