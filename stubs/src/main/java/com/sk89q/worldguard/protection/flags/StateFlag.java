// Stand-in for WorldGuard 6's StateFlag: a flag that is allowed or denied.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
	public StateFlag(String name, boolean def) {
		super(name);
	}

	public enum State {
		ALLOW, DENY
	}
}
