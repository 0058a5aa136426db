// Stand-in for the server internals' EntityPlayer (v1_8_R3): a player's entity and its connection.
package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.GameProfile;

public class EntityPlayer extends EntityHuman {
	public PlayerConnection playerConnection = new PlayerConnection();
	public int dimension;

	public EntityPlayer(GameProfile profile) {
		super(profile);
	}
}
