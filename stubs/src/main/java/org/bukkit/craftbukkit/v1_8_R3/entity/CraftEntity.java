// Stand-in for CraftBukkit's CraftEntity: an entity standing somewhere, with its id and velocity.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public class CraftEntity implements Entity {
	private static int nextEntityId = 1;
	private final int entityId = nextEntityId++;
	private final EntityType type;
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);

	public CraftEntity(EntityType type, Location location) {
		this.type = type;
		this.location = location;
	}

	public int getEntityId() {
		return entityId;
	}

	@Override
	public EntityType getType() {
		return type;
	}

	@Override
	public Location getLocation() {
		// Gives the stored Location, not a copy as CraftBukkit does, so changing it moves the
		// entity.
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	@Override
	public Vector getVelocity() {
		return velocity.clone();
	}

	@Override
	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}
}
