/*
 * Chooses hit delay and knockback for each hit from Bukkit events, picking between combo and
 * normal settings. Combo state is kept in two places that must stay in step: the PlayerEffect
 * flag, set only for combos in the configured region, and the plugin's shared comboMode map. That
 * map holds -1 for region combos, or an end timestamp from eating a golden apple that CheckGapple
 * later removes. Damage hits read both to set the delay through setMaximumNoDamageTicks and to
 * pick the velocity and height passed to the API. Consume, death and quit events start, reset or
 * drop that state, and join builds a PlayerEffect for each player.
 */
package com.ixvenia.knockbackfixer;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Events implements Listener {
	private KnockBackFixer plugin;
	private API api;

	public Events(KnockBackFixer plugin) {
		this.plugin = plugin;
		// The API is fetched once here, so the plugin must have built it before this listener is
		// constructed.
		this.api = this.plugin.getKnockbackAPI();
	}

	/**
	 * MONITOR runs after other handlers have settled cancellation, and cancelled hits get no
	 * knockback; the code after the return below only sees uncancelled hits outside the region.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void on(EntityDamageByEntityEvent e) {
		// Set only when both players stand in the combo region; it makes the handler stop after
		// the region block, so that hit never gets a second knockback from the paths below.
		boolean inComboRegion = false;
		// Only hits dealt directly by a player are handled; hits whose damager is any other
		// entity, such as a projectile, pass untouched.
		if (e.getDamager() instanceof Player) {
			Player damager = (Player) e.getDamager();
			if (e.getEntity() instanceof Player) {
				Player damaged = (Player) e.getEntity();
				// When the API returns null, neither block below runs for this player target, so
				// the hit gets no knockback from this handler.
				PlayerEffect ep = this.api.get(damaged);				
				if(ep != null && !e.isCancelled() && !this.api.checkInvincibleRegion(damaged)){
					if(this.plugin.isComboModeEnable()){
						// Both players must be inside the named region; a hit across its border
						// falls through to the paths below.
						if(this.api.isWithinRegion(damaged.getLocation(), this.plugin.getComboRegion()) &&
						   this.api.isWithinRegion(damager.getLocation(), this.plugin.getComboRegion())){
							inComboRegion = true;
							// A running gapple combo (timestamp entry, flag false) gives way to a
							// region combo: its entry is dropped and the stored length is reset to
							// 30000 ms.
							if(this.plugin.getComboMode().containsKey(damaged) && !ep.isInComboMode()){
								this.plugin.getComboMode().remove(damaged);
								ep.setExpireTime(30000);
							} 
							// Starting a region combo sets the flag and stores -1, which
							// CheckGapple skips because it only removes entries whose flag is
							// false.
							if(!ep.isInComboMode()){
								ep.setComboMode(true); 							
								this.plugin.getComboMode().put(damaged, -1l);
							}
							if(this.plugin.isPlaySounds()){
								// Sound.valueOf needs the configured name to match a Sound enum
								// constant exactly, or it throws IllegalArgumentException.
								damaged.playSound(damaged.getLocation(), Sound.valueOf(this.plugin.getSoundToPlay()), 1.0F, 0.0F);
								damager.playSound(damager.getLocation(), Sound.valueOf(this.plugin.getSoundToPlay()), 1.0F, 0.0F);
							}
							if(this.plugin.getComboMode().containsKey(damaged)){
								// The delay is written only when it differs from the player's
								// current value.
								if (damaged.getMaximumNoDamageTicks() != this.plugin.getComboDelay()){
									damaged.setMaximumNoDamageTicks(this.plugin.getComboDelay());
								}
								if(this.plugin.isDebugMode())
									System.out.println("Apply combo knockback: Vel: " + this.plugin.getComboVelocity() + ", Height: " + this.plugin.getComboHeight());
								// The level comes from the damager's held item;
								// getEnchantmentLevel gives 0 when the item has no Knockback
								// enchantment.
								int knockbackLevel = damager.getItemInHand().getEnchantmentLevel(Enchantment.KNOCKBACK);
								// The sixth argument, true, marks a combo hit; velocity and height
								// come from the combo settings.
								this.api.applyKnockBack(damager,
	         					    				    damaged,
	         					    				    damager.getLocation(),
	         					    				    knockbackLevel,
	         					    				    damager.isSprinting(),
	         					    				    true, 
	         					    				    this.plugin.getComboVelocity(),
	         					    				    this.plugin.getComboHeight());
							}
						}
					}
				}
				// Region hits were fully handled above; cancelled hits get no knockback.
				if(e.isCancelled() || inComboRegion)
					return;
				if(ep != null){
					if(this.plugin.isComboModeEnable()){
						// A player whose flag is still set has just been hit outside the region,
						// so the region combo ends here. Its -1 entry is removed and the delay
						// returns to the normal delay, or to 20 ticks when normal delay is off.
						if(ep.isInComboMode()){
							ep.setComboMode(false); 	
							this.plugin.getComboMode().remove(ep.getAffectedPlayer());
							if(this.plugin.isNormalDelayEnable()){
								if(ep.getAffectedPlayer().getMaximumNoDamageTicks() != this.plugin.getNormalDelay())
									ep.getAffectedPlayer().setMaximumNoDamageTicks(this.plugin.getNormalDelay());
							} else ep.getAffectedPlayer().setMaximumNoDamageTicks(20);
						}
						// The -1 entry of a region combo was just removed along with its flag, so
						// a key here belongs to a gapple combo. Only presence is checked, not the
						// time, so combo hits continue until CheckGapple's next run at or after
						// the end time.
						if(this.plugin.getComboMode().containsKey(damaged)){
							if (damaged.getMaximumNoDamageTicks() != this.plugin.getComboDelay()){
								damaged.setMaximumNoDamageTicks(this.plugin.getComboDelay());
							}
							if(this.plugin.isDebugMode())
								System.out.println("Apply combo knockback: Vel: " + this.plugin.getComboVelocity() + ", Height: " + this.plugin.getComboHeight());
							int knockbackLevel = damager.getItemInHand().getEnchantmentLevel(Enchantment.KNOCKBACK);
							this.api.applyKnockBack(damager,
         					    				    damaged,
         					    				    damager.getLocation(),
         					    				    knockbackLevel,
         					    				    damager.isSprinting(),
         					    				    true, 
         					    				    this.plugin.getComboVelocity(),
         					    				    this.plugin.getComboHeight());
						} else {
							// Normal hits use the configured normal delay, or 20 ticks when it is
							// off; as above, the value is written only when it changes.
							if(this.plugin.isNormalDelayEnable()){
								if (damaged.getMaximumNoDamageTicks() != this.plugin.getNormalDelay()){
									damaged.setMaximumNoDamageTicks(this.plugin.getNormalDelay());
								}
							} else if (damaged.getMaximumNoDamageTicks() != 20){
								damaged.setMaximumNoDamageTicks(20);
							}
							if(this.plugin.isDebugMode())
								System.out.println("Apply normal knockback: Vel: " + this.plugin.getNormalVelocity() + ", Height: " + this.plugin.getNormalHeight());
							int knockbackLevel = damager.getItemInHand().getEnchantmentLevel(Enchantment.KNOCKBACK);
							// The sixth argument, false, marks a normal hit, using the normal
							// velocity and height.
							this.api.applyKnockBack(damager,
		         					    		    damaged,
		         					    		    damager.getLocation(),
		         					    		    knockbackLevel,
		         					    		    damager.isSprinting(),
		         					    		    false, 
		         					    		    this.plugin.getNormalVelocity(),
         					    				    this.plugin.getNormalHeight());
						}
					} else {
						// With combo mode off, the same cleanup and choice as above still run. A
						// leftover flag is cleared with its entry, and a remaining map entry still
						// gets combo delay and knockback; unlike that path, this combo branch
						// prints no debug line.
						if(ep.isInComboMode()){
							ep.setComboMode(false); 
							if(this.plugin.getComboMode().containsKey(ep.getAffectedPlayer()))
								this.plugin.getComboMode().remove(ep.getAffectedPlayer());
							if(this.plugin.isNormalDelayEnable()){
								if(ep.getAffectedPlayer().getMaximumNoDamageTicks() != this.plugin.getNormalDelay())
									ep.getAffectedPlayer().setMaximumNoDamageTicks(this.plugin.getNormalDelay());
							} else ep.getAffectedPlayer().setMaximumNoDamageTicks(20);
						}
						if(this.plugin.getComboMode().containsKey(damaged)){
							if (damaged.getMaximumNoDamageTicks() != this.plugin.getComboDelay()){
								damaged.setMaximumNoDamageTicks(this.plugin.getComboDelay());
							}
							int knockbackLevel = damager.getItemInHand().getEnchantmentLevel(Enchantment.KNOCKBACK);
							this.api.applyKnockBack(damager,
         					    				    damaged,
         					    				    damager.getLocation(),
         					    				    knockbackLevel,
         					    				    damager.isSprinting(),
         					    				    true, 
         					    				    this.plugin.getComboVelocity(),
         					    				    this.plugin.getComboHeight());
						} else {
							if(this.plugin.isNormalDelayEnable()){
								if (damaged.getMaximumNoDamageTicks() != this.plugin.getNormalDelay()){
									damaged.setMaximumNoDamageTicks(this.plugin.getNormalDelay());
								}
							} else if (damaged.getMaximumNoDamageTicks() != 20){
								damaged.setMaximumNoDamageTicks(20);
							}
							if(this.plugin.isDebugMode())
								System.out.println("Apply normal knockback: Vel: " + this.plugin.getNormalVelocity() + ", Height: " + this.plugin.getNormalHeight());
							int knockbackLevel = damager.getItemInHand().getEnchantmentLevel(Enchantment.KNOCKBACK);
							this.api.applyKnockBack(damager,
		         					    		    damaged,
		         					    		    damager.getLocation(),
		         					    		    knockbackLevel,
		         					    		    damager.isSprinting(),
		         					    		    false, 
		         					    		    this.plugin.getNormalVelocity(),
         					    				    this.plugin.getNormalHeight());
						}
					}
				}
			} else if(plugin.isPveEnabled() && !e.isCancelled()){
				// Non-player targets only get normal knockback, only with PvE on and the hit not
				// cancelled; their hit delay is left untouched.
				if(this.plugin.isDebugMode())
					System.out.println("Apply normal knockback: Vel: " + this.plugin.getNormalVelocity() + ", Height: " + this.plugin.getNormalHeight() + " for entity: " + e.getEntity().getType());
				// The target here can be any non-player entity, so applyKnockBack takes the
				// event's Entity rather than a Player.
				int knockbackLevel = damager.getItemInHand().getEnchantmentLevel(Enchantment.KNOCKBACK);
				this.api.applyKnockBack(damager,
 					    		    e.getEntity(),
 					    		    damager.getLocation(),
 					    		    knockbackLevel,
 					    		    damager.isSprinting(),
 					    		    false, 
 					    		    this.plugin.getNormalVelocity(),
       					    				    this.plugin.getNormalHeight());
			}
		}
	}
	@EventHandler
	public void on(PlayerItemConsumeEvent e){
		// Eating changes nothing unless both combo mode and gapple combos are on.
		if(this.plugin.isComboModeEnable() && this.plugin.isComboModeOnGapple()){
			// Only a golden apple with durability 1 qualifies; any other item returns at the else
			// below.
			if((e.getItem().getType() == Material.GOLDEN_APPLE) && (e.getItem().getDurability() == 1)){
				// Inside the combo region eating is refused with the configured message, in which
				// & becomes the § formatting code and <player> becomes the eater's name.
				if(this.api.isWithinRegion(e.getPlayer().getLocation(), this.plugin.getComboRegion())){
					e.setCancelled(true);
					e.getPlayer().sendMessage(this.plugin.getComboDenyMessage().replaceAll("&", "§").replaceAll("<player>", e.getPlayer().getName()));
					if(this.plugin.isDebugMode())
						System.out.println(e.getPlayer().getName() + " failed to eat gapple inside the combo region.");
					return;
				}
			} else return;
			PlayerEffect ep = this.api.get(e.getPlayer());
			if(ep != null){
				// Eating again, or after a region combo, restarts the timer from a fresh 30000 ms
				// rather than extending it, and drops the region flag.
				if(this.plugin.getComboMode().get(e.getPlayer()) != null){
					this.plugin.getComboMode().remove(e.getPlayer());
					ep.setComboMode(false);
					ep.setExpireTime(30000);
				}
				// Turns the length into an end time. For example, eaten at 1,000,000 ms, the entry
				// stores 1,030,000, and CheckGapple removes it on its first run at or after that
				// time.
				ep.setExpireTime(System.currentTimeMillis() + ep.getExpireTime());
				this.plugin.getComboMode().put(e.getPlayer(), ep.getExpireTime());
				// The field goes back to the 30000 ms length, so expireTime holds an absolute time
				// only between the line above and this one.
				ep.setExpireTime(30000);		
				if(this.plugin.isDebugMode())
					System.out.println(e.getPlayer().getName() + " has eaten a gapple! Combo mode: " + (this.plugin.isComboModeEnable() ? "Enabled" : "Disabled"));
			}
		}
	}
	
	@EventHandler
	public void on(PlayerDeathEvent event) {
		// Death ends any combo: the flag, the map entry and the delay are reset the same way as
		// when a region combo ends on a hit.
		PlayerEffect ep = this.api.get(event.getEntity());
		if(ep != null){
			if(ep.isInComboMode()) 
				ep.setComboMode(false); 
			if(this.plugin.getComboMode().containsKey(ep.getAffectedPlayer()))
				this.plugin.getComboMode().remove(ep.getAffectedPlayer());
			if(this.plugin.isNormalDelayEnable()){
				if(ep.getAffectedPlayer().getMaximumNoDamageTicks() != this.plugin.getNormalDelay())
					ep.getAffectedPlayer().setMaximumNoDamageTicks(this.plugin.getNormalDelay());
			} else ep.getAffectedPlayer().setMaximumNoDamageTicks(20);
		}
	}
	
	@EventHandler
	public void on(PlayerJoinEvent e){
	       // The constructor adds the new record to PlayerEffect.effects, so no reference is kept
	       // here; each join creates a new record.
	       new PlayerEffect(e.getPlayer());
	       e.getPlayer().sendMessage("§a§lThis server contains the FREE version of plugin §c§lKnockBackFixer 4.0 §a§ldeveloped by ExampleDev (DevUser01). You can §e§ldownload §a§lit from SpigotMC!");
	       // Every join sets the starting delay to the normal delay, or to 20 ticks when normal
	       // delay is off.
	       if(this.plugin.isNormalDelayEnable()){
	    	   e.getPlayer().setMaximumNoDamageTicks(this.plugin.getNormalDelay());
	       } else e.getPlayer().setMaximumNoDamageTicks(20);
	       // A player whose name matches a fixed name, ignoring case, gets one extra message.
	       if(e.getPlayer().getName().equalsIgnoreCase("DevUser01")){
	    	   e.getPlayer().sendMessage("§b§lThis server use your KnockBackFixer bro! Version: Free");
	    	   if(this.plugin.isDebugMode())
	    		   System.out.println("Developer is joined!");
	       }
	}
	
	@EventHandler
	public void on(PlayerQuitEvent e){
		// Quit removes the record from the list CheckGapple walks and drops any map entry; the
		// player's delay is not reset here, and the next join sets it again.
		PlayerEffect ep = this.api.get(e.getPlayer());
		if(ep != null){
			if(PlayerEffect.effects.contains(ep)){
				PlayerEffect.effects.remove(ep);
			}
			if(this.plugin.getComboMode().get(e.getPlayer()) != null){
				this.plugin.getComboMode().remove(e.getPlayer());
			}
		}
	}
}
