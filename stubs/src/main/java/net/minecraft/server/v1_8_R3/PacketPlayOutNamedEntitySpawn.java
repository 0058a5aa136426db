// Stand-in for the server internals' PacketPlayOutNamedEntitySpawn (v1_8_R3): shows a player to a client.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutNamedEntitySpawn implements Packet {
	public final EntityHuman entity;

	public PacketPlayOutNamedEntitySpawn(EntityHuman entity) {
		this.entity = entity;
	}
}
