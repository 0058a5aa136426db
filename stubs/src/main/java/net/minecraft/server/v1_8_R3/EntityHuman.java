// Stand-in for the server internals' EntityHuman (v1_8_R3): a human entity with its game profile.
package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.GameProfile;

public class EntityHuman {
	private final GameProfile profile;

	public EntityHuman(GameProfile profile) {
		this.profile = profile;
	}

	public GameProfile getProfile() {
		return profile;
	}
}
