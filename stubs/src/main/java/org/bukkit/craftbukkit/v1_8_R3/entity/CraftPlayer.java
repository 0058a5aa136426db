// Stand-in for CraftBukkit's CraftPlayer: the player the server makes. It keeps what its client would
// see (messages, sounds; packets on its connection), and setHealth(0) kills it (PlayerDeathEvent).
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_8_R3.EntityPlayer;

public class CraftPlayer extends CraftEntity implements Player {
	private final CraftServer server;
	private final String name;
	private final EntityPlayer handle;
	public final List<String> messages = new ArrayList<String>();
	public final List<Sound> sounds = new ArrayList<Sound>();
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0, (short) 0);
	private boolean op, sprinting;
	private int maximumNoDamageTicks = 20;
	private double health = 20;

	public CraftPlayer(CraftServer server, String name, Location location) {
		super(EntityType.PLAYER, location);
		this.server = server;
		this.name = name;
		this.handle = new EntityPlayer(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		this.itemInHand = item;
	}

	@Override
	public boolean isSprinting() {
		return sprinting;
	}

	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Only the sound is kept; location, volume and pitch are ignored.
		sounds.add(sound);
	}

	@Override
	public int getMaximumNoDamageTicks() {
		return maximumNoDamageTicks;
	}

	@Override
	public void setMaximumNoDamageTicks(int ticks) {
		this.maximumNoDamageTicks = ticks;
	}

	public void setHealth(double health) {
		// No range check here; CraftBukkit throws IllegalArgumentException for health below 0 or
		// above the maximum.
		boolean dies = this.health > 0 && health <= 0;
		this.health = health;
		if (dies)
			server.getPluginManager().callEvent(new PlayerDeathEvent(this));
	}
}
