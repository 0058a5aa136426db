/*
 * Per-player record of combo state, kept in the static effects list: each constructor call appends
 * to it, CheckGapple scans it and a player quitting removes from it. It holds the region-combo
 * flag and the gapple combo length, which is 30000 ms between uses, plus a fixed regeneration
 * effect of 600 ticks at amplifier 0.
 */
package com.ixvenia.knockbackfixer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerEffect {
	private long expireTime;
	private PotionEffect effect;
	private Player affectedPlayer; 
	private boolean comboMode;
	
	public boolean isInComboMode() {
		return this.comboMode;
	}
	
	public void setComboMode(boolean comboMode){
		this.comboMode = comboMode;
	}
	
	public static List<PlayerEffect> effects = new ArrayList<PlayerEffect>();

	public PlayerEffect(Player player){
		this.affectedPlayer = player;
		this.effect = new PotionEffect(PotionEffectType.REGENERATION, 600, 0);
		this.expireTime = 30000;
		this.comboMode = false;
		PlayerEffect.effects.add(this);
	}


	public long getExpireTime(){
		return this.expireTime;
	}
	

	public Player getAffectedPlayer() {
		return this.affectedPlayer;
	}

	public PotionEffect getEffect(){
		return this.effect;
	}
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
