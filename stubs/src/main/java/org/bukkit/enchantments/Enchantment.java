// Stand-in for Bukkit's org.bukkit.enchantments.Enchantment: the one enchantment the plug-in reads.
package org.bukkit.enchantments;

public class Enchantment {
	public static final Enchantment KNOCKBACK = new Enchantment();
}
