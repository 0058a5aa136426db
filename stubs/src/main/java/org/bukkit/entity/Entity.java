// Stand-in for Bukkit's org.bukkit.entity.Entity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public interface Entity {
	int getEntityId();

	Location getLocation();

	Vector getVelocity();

	void setVelocity(Vector velocity);

	EntityType getType();
}
