// Stand-in for Bukkit's org.bukkit.Material: a few 1.8 items.
package org.bukkit;

public enum Material {
	AIR, APPLE, GOLDEN_APPLE, DIAMOND_SWORD, STICK
}
