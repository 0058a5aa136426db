// Stand-in for WorldGuard 6's WorldGuardPlugin: the plug-in named WorldGuard, with a region manager per world.
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.protection.managers.RegionManager;

public class WorldGuardPlugin extends JavaPlugin {
	private final Map<World, RegionManager> regionManagers = new HashMap<World, RegionManager>();

	public RegionManager getRegionManager(World world) {
		return regionManagers.computeIfAbsent(world, w -> new RegionManager());
	}
}
