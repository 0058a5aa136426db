// Stand-in for Bukkit's org.bukkit.plugin.Plugin; JavaPlugin implements it.
package org.bukkit.plugin;

public interface Plugin {
	PluginDescriptionFile getDescription();

	boolean isEnabled();

	void onEnable();

	void onDisable();
}
