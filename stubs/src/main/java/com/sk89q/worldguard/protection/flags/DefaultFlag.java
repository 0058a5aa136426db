// Stand-in for WorldGuard 6's DefaultFlag: the built-in flags the plug-in reads.
package com.sk89q.worldguard.protection.flags;

public final class DefaultFlag {
	public static final StateFlag INVINCIBLE = new StateFlag("invincible", false);
}
