// Stand-in for Bukkit's org.bukkit.World: a world is only told apart from another.
package org.bukkit;

public interface World {
}
