// Stand-in for the Minecraft server's Bukkit API: the server console as a command sender.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[Console] " + ChatColor.stripColor(message));
        receive(message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    public void receive(String message) {
        messages.add(ChatColor.stripColor(message));
    }

    public List<String> getMessages() {
        return messages;
    }
}
