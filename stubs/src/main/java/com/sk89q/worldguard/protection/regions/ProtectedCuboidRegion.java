// Stand-in for WorldGuard 6's ProtectedCuboidRegion: the blocks between two corners, both included.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.BlockVector;

/**
 * Corners are used as given here; WorldGuard sorts them into minimum and maximum.
 */
public class ProtectedCuboidRegion extends ProtectedRegion {
	private final BlockVector min;
	private final BlockVector max;

	public ProtectedCuboidRegion(String id, BlockVector min, BlockVector max) {
		super(id);
		this.min = min;
		this.max = max;
	}

	@Override
	public boolean contains(int x, int y, int z) {
		return x >= min.getBlockX() && x <= max.getBlockX() && y >= min.getBlockY() && y <= max.getBlockY()
				&& z >= min.getBlockZ() && z <= max.getBlockZ();
	}
}
