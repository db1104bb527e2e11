// Stand-in for the Minecraft server's own command
// "effect give <player> minecraft:<effect> <seconds> <amplifier> [hideParticles]".
package host;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EffectCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only the give form with seconds and amplifier is handled, whereas the game's own effect
        // command also has clear and makes seconds and amplifier optional.
        if (args.length < 5 || !args[0].equals("give")) {
            return false;
        }
        Player player = Bukkit.getPlayer(args[1]);
        if (player == null) {
            sender.sendMessage(ChatColor.RED + "No player was found");
            return true;
        }
        PotionEffectType type;
        try {
            type = PotionEffectType.valueOf(args[2].replaceFirst("^minecraft:", "").toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(ChatColor.RED + "Unknown effect: " + args[2]);
            return true;
        }
        boolean hideParticles = args.length > 5 && Boolean.parseBoolean(args[5]);
        player.addPotionEffect(new PotionEffect(type, Integer.parseInt(args[3]) * 20, Integer.parseInt(args[4]),
                false, !hideParticles, true));
        return true;
    }
}
