// Stand-in for Bukkit's org.bukkit.entity.EntityType: a few 1.8 entity types.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ZOMBIE, SKELETON, PIG, COW
}
