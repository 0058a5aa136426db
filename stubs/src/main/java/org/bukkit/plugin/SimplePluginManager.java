// Stand-in for Bukkit's org.bukkit.plugin.SimplePluginManager: loads plug-ins from plugin.yml, enables and
// disables them, and calls event handlers by priority, LOWEST to MONITOR, in registration order within one.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {
	private final CraftServer server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<Map.Entry<Method, Listener>>();

	public SimplePluginManager(CraftServer server) {
		this.server = server;
	}

	/** Loads a plug-in jar or classes folder: its plugin.yml, its main class, its commands. */
	@Override
	public Plugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		// Without a plugin.yml, findResource gives null and this throws a NullPointerException,
		// where Bukkit throws InvalidDescriptionException.
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
		plugin.init(server, description, new File(server.getPluginsFolder(), description.getName()), loader);
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			Object usage = command.getValue() == null ? null : command.getValue().get("usage");
			server.registerCommand(new PluginCommand(command.getKey(), usage == null ? "/<command>" : usage.toString()));
		}
		plugins.put(description.getName(), plugin);
		return plugin;
	}

	public List<Plugin> getPlugins() {
		return new ArrayList<Plugin>(plugins.values());
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned and the plugin argument is not recorded, so disabling a
		// plug-in leaves its handlers registered; Bukkit also finds non-public handlers and
		// unregisters them on disable.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.add(new SimpleEntry<Method, Listener>(method, listener));
		}
		handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
	}

	/** A handler that throws is reported and the others still run, as on the server. */
	@Override
	public void callEvent(Event event) {
		for (Map.Entry<Method, Listener> handler : new ArrayList<Map.Entry<Method, Listener>>(handlers)) {
			// Unlike Bukkit, a handler marked ignoreCancelled still gets cancelled events here.
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (ReflectiveOperationException e) {
					System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getKey());
					e.printStackTrace();
				}
			}
		}
	}
}
