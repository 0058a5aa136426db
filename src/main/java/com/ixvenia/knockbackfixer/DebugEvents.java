package com.ixvenia.knockbackfixer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Registered after Events with the same priority, so it reports each hit after the knockback was
 * applied.
 */
public class DebugEvents implements Listener {

	@EventHandler(priority = EventPriority.MONITOR)
	public void on(EntityDamageByEntityEvent e) {
		String damager = e.getDamager() instanceof Player ? ((Player) e.getDamager()).getName() : e.getDamager().getType().toString();
		System.out.println("Hit by " + damager + " on " + e.getEntity().getType() + ", cancelled: " + e.isCancelled() + ", velocity: " + e.getEntity().getVelocity());
	}
}
