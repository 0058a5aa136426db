// Stand-in for CraftBukkit's CraftServer: the running server with its plug-ins, commands, console,
// online players and the tick scheduler (a tick is 50 ms when Main drives it).
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.scheduler.BukkitTask;

import net.minecraft.server.v1_8_R3.DedicatedPlayerList;

public class CraftServer implements Server {
	private final File pluginsFolder;
	private final SimplePluginManager pluginManager = new SimplePluginManager(this);
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<CraftPlayer> players = new ArrayList<CraftPlayer>();
	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;
	/** What the console was sent, as sent. */
	public final List<String> consoleLog = new ArrayList<String>();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public void sendMessage(String message) {
			consoleLog.add(message);
			System.out.println(message.replaceAll("§.", ""));
		}

		@Override
		public boolean isOp() {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	public CraftServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	/**
	 * Each call makes a new DedicatedPlayerList, so nothing set on one is seen by the next;
	 * CraftBukkit returns the server's single player list.
	 */
	public DedicatedPlayerList getHandle() {
		return new DedicatedPlayerList();
	}

	public File getPluginsFolder() {
		return pluginsFolder;
	}

	/** Loads every given plug-in first, then enables them in that order. */
	public void loadPlugins(File... files) throws Exception {
		List<Plugin> loaded = new ArrayList<Plugin>();
		for (File file : files)
			loaded.add(pluginManager.loadPlugin(file));
		for (Plugin plugin : loaded)
			pluginManager.enablePlugin(plugin);
	}

	public void disablePlugins() {
		for (Plugin plugin : pluginManager.getPlugins())
			pluginManager.disablePlugin(plugin);
	}

	@Override
	public SimplePluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableList(players);
	}

	public CraftPlayer join(String name, Location location) {
		CraftPlayer player = new CraftPlayer(this, name, location);
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(CraftPlayer player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
	}

	public void registerCommand(PluginCommand command) {
		commands.put(command.getName().toLowerCase(), command);
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** A command line, with or without its leading '/', goes to the executor of its command. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().replaceFirst("^/", "").split(" +");
		PluginCommand command = getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			return false;
		}
	}

	public BukkitTask schedule(Runnable runnable, long delay, long period) {
		Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
		tasks.add(task);
		return task;
	}

	/** Runs the given number of ticks, each running the tasks that are due. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : new ArrayList<Task>(tasks)) {
				if (task.next > currentTick)
					continue;
				if (task.period < 0)
					tasks.remove(task);
				else
					task.next = currentTick + Math.max(1, task.period);
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static class Task implements BukkitTask {
		private final Runnable runnable;
		private final long period;
		private long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}
}
