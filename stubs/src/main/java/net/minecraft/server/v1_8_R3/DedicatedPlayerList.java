// Stand-in for the server internals' DedicatedPlayerList (v1_8_R3), whose PlayerList holds moveToWorld.
// The stand-in has no worlds or clients to move a player between: a live player stays the same
// entity with all it has, as when the server respawns one where it stands.
package net.minecraft.server.v1_8_R3;

import org.bukkit.Location;

public class DedicatedPlayerList {
	public EntityPlayer moveToWorld(EntityPlayer player, int dimension, boolean keep, Location location, boolean avoidSuffocation) {
		return player;
	}
}
