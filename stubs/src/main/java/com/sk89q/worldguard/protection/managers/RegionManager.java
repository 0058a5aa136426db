// Stand-in for WorldGuard 6's RegionManager: one world's regions by id, ids compared without case.
package com.sk89q.worldguard.protection.managers;

import java.util.Map;
import java.util.TreeMap;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {
	private final Map<String, ProtectedRegion> regions = new TreeMap<String, ProtectedRegion>(String.CASE_INSENSITIVE_ORDER);

	public void addRegion(ProtectedRegion region) {
		regions.put(region.getId(), region);
	}

	public ProtectedRegion getRegion(String id) {
		return regions.get(id);
	}

	public Map<String, ProtectedRegion> getRegions() {
		return regions;
	}
}
