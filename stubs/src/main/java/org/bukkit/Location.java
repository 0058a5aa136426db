// Stand-in for Bukkit's org.bukkit.Location: a point in a world.
package org.bukkit;

import org.bukkit.util.Vector;

/**
 * Fixed once built and without yaw or pitch, unlike Bukkit's settable Location.
 */
public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}
}
