// Stand-in for Bukkit's org.bukkit.scheduler.BukkitRunnable: schedules itself on the server's ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		// The plugin argument is ignored; Bukkit rejects a null or disabled plug-in.
		return ((CraftServer) Bukkit.getServer()).schedule(this, delay, -1);
	}

	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return ((CraftServer) Bukkit.getServer()).schedule(this, delay, period);
	}
}
