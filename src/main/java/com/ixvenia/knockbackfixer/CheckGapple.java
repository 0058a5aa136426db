/*
 * Timer task that ends golden-apple combos: each run walks every PlayerEffect and removes the
 * player's comboMode entry once the current time reaches its stored end time. Region combos are
 * skipped because their flag is set.
 */
package com.ixvenia.knockbackfixer;

import org.bukkit.scheduler.BukkitRunnable;

public class CheckGapple extends BukkitRunnable {
	
	private KnockBackFixer plugin;
	
	public CheckGapple(KnockBackFixer plugin) {
		this.plugin = plugin;
	}	
	
	@Override
	public void run() {
		for(PlayerEffect ep : PlayerEffect.effects){				
			if(plugin.getComboMode().containsKey(ep.getAffectedPlayer()) && !ep.isInComboMode()){
				if(System.currentTimeMillis() >= plugin.getComboMode().get(ep.getAffectedPlayer())){
					plugin.getComboMode().remove(ep.getAffectedPlayer());
				}
			}	
		}
	}
}
