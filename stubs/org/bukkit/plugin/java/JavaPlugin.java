// Stand-in for the Minecraft server's Bukkit API: a plug-in, handed its server, name, logger and declared commands when it is loaded.
package org.bukkit.plugin.java;

import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private Logger logger;
    private Map<String, PluginCommand> commands;

    /**
     * Called by the server's loader before onEnable. The logger prints one line a record.
     */
    public final void init(Server server, String name, Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.commands = commands;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (isLoggable(record)) {
                    server.print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Null for a command that plugin.yml does not declare.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
