// Stand-in for Bukkit's org.bukkit.Sound: a handful of the 1.8 sound names.
package org.bukkit;

public enum Sound {
	CLICK, LEVEL_UP, NOTE_PLING, ORB_PICKUP, ANVIL_LAND, ENDERMAN_TELEPORT
}
