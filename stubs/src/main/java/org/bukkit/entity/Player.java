// Stand-in for Bukkit's org.bukkit.entity.Player; CraftPlayer implements it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public interface Player extends Entity, CommandSender {
	ItemStack getItemInHand();

	boolean isSprinting();

	void playSound(Location location, Sound sound, float volume, float pitch);

	int getMaximumNoDamageTicks();

	void setMaximumNoDamageTicks(int ticks);
}
