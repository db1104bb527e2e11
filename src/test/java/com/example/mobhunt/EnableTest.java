/*
 * Checks two ways of loading the plug-in. A bare server loading plug-ins itself lacks the disguise
 * plug-in and logs a warning. The full start finds that plug-in and registers the listener, which
 * is seen through its quit handler.
 */
package com.example.mobhunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import host.Main;

/**
 * The server loads the plug-in from plugin.yml, as the start does.
 */
class EnableTest {

    @Test
    void loadsFromPluginYmlAndWarnsWithoutDisguisePlugin() {
        Server server = new Server();
        server.getPluginManager().loadPlugins();

        ConsoleCommandSender console = (ConsoleCommandSender) server.getConsoleSender();
        // The console is refused before the name is looked up, since no player of that name is
        // online.
        server.dispatchCommand(console, "mobhunt Bob");
        assertEquals(List.of("Only players can use this command!"), console.getMessages());
        assertTrue(server.getOutput().contains("[WARNING] [MobHunt] No disguise plugin found! Players won't be able to transform."));
    }

    @Test
    void startFindsDisguisePluginAndRegistersListener() {
        Server server = Main.startServer();
        assertTrue(server.getOutput().contains("[INFO] [MobHunt] Found LibsDisguises plugin!"));

        // The listener's quit handler clears Slowness from anyone who leaves.
        Player alice = server.join("Alice");
        // The effect comes from the server's own effect command, so the plug-in plays no part in
        // adding it.
        server.dispatchCommand(server.getConsoleSender(), "effect give Alice minecraft:slowness 30 0");
        assertTrue(alice.hasPotionEffect(PotionEffectType.SLOWNESS));
        server.quit(alice);
        assertFalse(alice.hasPotionEffect(PotionEffectType.SLOWNESS));
    }
}
