// Stand-in for the Minecraft server's Bukkit API: the server's plug-ins and event handlers. It loads each plug-in from a plugin.yml on the
// class path, and hands every event to each handler that takes its class, lowest priority first.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventPriority priority) {
    }

    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Loads and enables every plug-in whose plugin.yml is on the class path.
     */
    @SuppressWarnings("unchecked")
    public void loadPlugins() {
        // Reads plugin.yml from the class path and enables each plug-in at once, in class path
        // order; Bukkit loads jars from its plugins folder, ordered by their declared
        // dependencies.
        try {
            Enumeration<URL> descriptions = PluginManager.class.getClassLoader().getResources("plugin.yml");
            while (descriptions.hasMoreElements()) {
                try (InputStream in = descriptions.nextElement().openStream()) {
                    Map<String, Object> description = new Yaml().load(in);
                    JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                            .getDeclaredConstructor().newInstance();
                    Object commands = description.get("commands");
                    enablePlugin(plugin, (String) description.get("name"),
                            commands == null ? Map.of() : (Map<String, Map<String, Object>>) commands);
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load a plug-in: " + e, e);
        }
    }

    /**
     * Hands the plug-in its server, name, logger and commands, then enables it.
     */
    public void enablePlugin(JavaPlugin plugin, String name, Map<String, Map<String, Object>> commands) {
        Map<String, PluginCommand> declared = new HashMap<>();
        commands.forEach((label, properties) -> {
            Object usage = properties == null ? null : properties.get("usage");
            PluginCommand command = new PluginCommand(label, usage == null ? "/" + label : usage.toString());
            declared.put(label.toLowerCase(), command);
            server.registerCommand(command);
        });
        plugin.init(server, name, declared);
        plugins.put(name, plugin);
        plugin.onEnable();
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins.values()) {
            plugin.onDisable();
        }
    }

    /**
     * Only public methods, inherited ones included, are taken here; Bukkit also registers private
     * and protected handler methods.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, annotation.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /**
     * A handler's exception stops the call and reaches the caller here; Bukkit logs it and goes on
     * to the next handler.
     */
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new IllegalStateException(e.getCause());
                }
            }
        }
    }
}
