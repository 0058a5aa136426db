package com.ixvenia.knockbackfixer;

import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * What the listener, the command and other plugins use: player state, WorldGuard region look-ups,
 * number checks and the knockback itself. Without WorldGuard every region look-up is false.
 */
public class API {
	
	private KnockBackFixer plugin;
	
	public API(KnockBackFixer plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * @return the player's PlayerEffect, or null before join and after quit
	 */
	public PlayerEffect get(Player player) {
		for(PlayerEffect ep : PlayerEffect.effects) {
			if(ep.getAffectedPlayer().equals(player))
				return ep;
		}
		return null;
	}
	
	public boolean isWithinRegion(Location location, String regionName) {
		if(this.plugin.getWorldGuard() == null)
			return false;
		ProtectedRegion region = this.plugin.getWorldGuard().getRegionManager(location.getWorld()).getRegion(regionName);
		return region != null && region.contains(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}
	
	/**
	 * @return whether the player stands in a region whose invincible flag is allowed
	 */
	public boolean checkInvincibleRegion(Player player) {
		if(this.plugin.getWorldGuard() == null)
			return false;
		Location location = player.getLocation();
		for(ProtectedRegion region : this.plugin.getWorldGuard().getRegionManager(location.getWorld()).getRegions().values()) {
			if(region.contains(location.getBlockX(), location.getBlockY(), location.getBlockZ()) &&
			   region.getFlag(DefaultFlag.INVINCIBLE) == StateFlag.State.ALLOW)
				return true;
		}
		return false;
	}
	
	/**
	 * Pushes the damaged entity horizontally away from the given location by velocity, with height as
	 * its upward speed. A normal hit adds vanilla's bonus for the Knockback level and sprinting; a
	 * combo hit keeps the plain values. Unless knockback is stable, half of the entity's current
	 * velocity is kept, as vanilla does.
	 */
	public void applyKnockBack(Player damager, Entity damaged, Location from, int knockbackLevel, boolean sprinting, boolean combo, double velocity, double height) {
		Vector direction = damaged.getLocation().toVector().subtract(from.toVector()).setY(0);
		// Standing on the same x and z there is no horizontal direction to normalize.
		if(direction.lengthSquared() > 0)
			direction.normalize();
		Vector push = direction.clone().multiply(velocity).setY(height);
		int bonus = knockbackLevel + (sprinting ? 1 : 0);
		if(!combo && bonus > 0)
			push.add(direction.multiply(0.5 * bonus)).add(new Vector(0, 0.1, 0));
		if(!this.plugin.isStableKnockback())
			push.add(damaged.getVelocity().multiply(0.5));
		damaged.setVelocity(push);
	}
	
	public boolean isDouble(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
	}
	
	public boolean isInteger(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
	}
}
