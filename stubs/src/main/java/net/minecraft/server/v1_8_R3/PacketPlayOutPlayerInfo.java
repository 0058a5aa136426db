// Stand-in for the server internals' PacketPlayOutPlayerInfo (v1_8_R3): adds or removes tab-list entries.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutPlayerInfo implements Packet {
	public final EnumPlayerInfoAction action;
	public final EntityPlayer[] players;

	public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action, EntityPlayer... players) {
		this.action = action;
		this.players = players;
	}

	public enum EnumPlayerInfoAction {
		ADD_PLAYER, REMOVE_PLAYER
	}
}
