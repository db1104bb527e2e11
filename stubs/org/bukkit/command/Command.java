// Stand-in for the Minecraft server's Bukkit API: a command, with its usage line and its executor.
package org.bukkit.command;

import org.bukkit.ChatColor;

public class Command {
    private final String name;
    private final String usage;
    protected CommandExecutor executor;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    /**
     * Runs the executor; when it returns false the sender is shown the usage line.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(ChatColor.RED + usage.replace("<command>", label));
            return false;
        }
        return true;
    }
}
