// Stand-in for WorldGuard 6's Flag: a named region flag holding values of one type.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
	private final String name;

	protected Flag(String name) {
		this.name = name;
	}
}
