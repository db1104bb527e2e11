// Stand-in for the Minecraft server's Bukkit API: a command declared by a plug-in, whose executor the plug-in sets.
package org.bukkit.command;

public class PluginCommand extends Command {
    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
