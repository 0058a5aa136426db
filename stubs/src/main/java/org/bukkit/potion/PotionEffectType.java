// Stand-in for Bukkit's org.bukkit.potion.PotionEffectType: the one type the plug-in names.
package org.bukkit.potion;

public class PotionEffectType {
	public static final PotionEffectType REGENERATION = new PotionEffectType();
}
