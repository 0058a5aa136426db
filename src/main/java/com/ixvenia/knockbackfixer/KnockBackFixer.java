/*
 * Main plugin class. onEnable reads the settings from the config into fields, builds the API,
 * registers the command and listeners, and starts CheckGapple when combo mode is on and WorldGuard
 * is present. The getters and setters expose these fields to Events, the API and the
 * knockbackfixer command. The setters change only memory, never the saved config. The comboMode
 * map is owned here and handed out directly, so Events and CheckGapple edit the same instance.
 */
package com.ixvenia.knockbackfixer;

import com.ixvenia.knockbackfixer.cmds.KnockBack;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class KnockBackFixer extends JavaPlugin {
	
	private API knockbackAPI;   
	/**
	 * Knockback strengths and hit delays loaded in onEnable. The delays are in ticks as passed to
	 * setMaximumNoDamageTicks, and the combo values apply while a player has a comboMode entry.
	 */
	private double normalVelocity;
	private double comboVelocity;
	private double normalHeight;
	private double comboHeight;
	private int normalDelay;
	private int comboDelay;
	public double getNormalVelocity() {
		return normalVelocity;
	}

	public double getComboVelocity() {
		return comboVelocity;
	}

	public double getNormalHeight() {
		return normalHeight;
	}

	public double getComboHeight() {
		return comboHeight;
	}

	public int getNormalDelay() {
		return normalDelay;
	}

	public int getComboDelay() {
		return comboDelay;
	}

	/**
	 * Returns the live map rather than a copy, so puts and removes by callers change the shared
	 * combo state.
	 */
	public HashMap<Player, Long> getComboMode() {
		return comboMode;
	}

	public String getComboRegion() {
		return comboRegion;
	}

	public boolean isNormalDelayEnable() {
		return normalDelayEnable;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getComboDenyMessage() {
		return comboDenyMessage;
	}

	public boolean isPlaySounds() {
		return playSounds;
	}

	public String getSoundToPlay() {
		return soundToPlay;
	}

	public void setNormalVelocity(double normalVelocity) {
		this.normalVelocity = normalVelocity;
	}

	public void setComboVelocity(double comboVelocity) {
		this.comboVelocity = comboVelocity;
	}

	public void setNormalHeight(double normalHeight) {
		this.normalHeight = normalHeight;
	}

	public void setComboHeight(double comboHeight) {
		this.comboHeight = comboHeight;
	}

	public void setNormalDelay(int normalDelay) {
		this.normalDelay = normalDelay;
	}

	public void setComboDelay(int comboDelay) {
		this.comboDelay = comboDelay;
	}

	/**
	 * Events and CheckGapple fetch the map through getComboMode on every use, so they see a
	 * replacement at once.
	 */
	public void setComboMode(HashMap<Player, Long> comboMode) {
		this.comboMode = comboMode;
	}

	public void setComboRegion(String comboRegion) {
		this.comboRegion = comboRegion;
	}

	public void setNormalDelayEnable(boolean normalDelayEnable) {
		this.normalDelayEnable = normalDelayEnable;
	}

	/**
	 * Changing this after startup neither starts nor stops CheckGapple, which onEnable schedules
	 * only when combo mode was on and WorldGuard was found.
	 */
	public void setComboModeEnable(boolean comboModeEnable) {
		this.comboModeEnable = comboModeEnable;
	}

	public void setComboModeOnGapple(boolean comboModeOnGapple) {
		this.comboModeOnGapple = comboModeOnGapple;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setComboDenyMessage(String comboDenyMessage) {
		this.comboDenyMessage = comboDenyMessage;
	}

	public void setPlaySounds(boolean playSounds) {
		this.playSounds = playSounds;
	}

	public void setSoundToPlay(String soundToPlay) {
		this.soundToPlay = soundToPlay;
	}

	/**
	 * getWorldGuard casts whatever is stored here to WorldGuardPlugin, so a plugin of another type
	 * makes that call throw ClassCastException.
	 */
	public void setWorldguard(Plugin worldguard) {
		this.worldguard = worldguard;
	}

	/**
	 * Maps a player to their combo end time: -1 for region combos, otherwise a millisecond
	 * timestamp from a gapple. It is read and changed both by event handlers and by the
	 * CheckGapple task, all on the main thread.
	 */
	private HashMap<Player, Long> comboMode = new HashMap<Player, Long>();
	private String comboRegion;
	private boolean normalDelayEnable;
	private boolean comboModeEnable;
	private boolean comboModeOnGapple;
	private boolean stableKnockback;
	private boolean debugMode;
	private boolean pveEnabled;

	/**
	 * Prepended to command replies such as sendMessageNoValid; the § sequences are Minecraft chat
	 * formatting codes.
	 */
	private String prefix = "§e[§c§lKnockBackFixer§e] ";
	private String comboDenyMessage;
	private boolean playSounds;
	private String soundToPlay;
	private Plugin worldguard;
	
	public void onEnable() {
		// Copies the default values into the loaded config and writes it, so default keys exist
		// before the reads below; keys absent from both read as 0, false or null.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		this.normalVelocity = this.getConfig().getDouble("KnockBack.NormalVelocity");
		this.comboVelocity = this.getConfig().getDouble("ComboMode.ComboVelocity");
		this.normalHeight = this.getConfig().getDouble("KnockBack.NormalHeight"); 
		this.comboHeight = this.getConfig().getDouble("ComboMode.ComboHeight");    
		this.normalDelay = this.getConfig().getInt("KnockBack.NormalDelay");
		// The region name is passed to API.isWithinRegion by the damage and consume handlers.
		this.comboRegion = this.getConfig().getString("ComboMode.ComboRegionName");
		this.comboDelay = this.getConfig().getInt("ComboMode.ComboDelay");
		this.normalDelayEnable = this.getConfig().getBoolean("KnockBack.EnableNormalDelay");
		this.comboDenyMessage = this.getConfig().getString("ComboRegion.NoNeedToEatApple");
		this.playSounds = getConfig().getBoolean("ComboRegion.SoundsEnable");
		this.soundToPlay = getConfig().getString("ComboRegion.SoundToPlay");
		this.comboModeEnable = getConfig().getBoolean("ComboMode.EnableComboMode");
		this.comboModeOnGapple = this.getConfig().getBoolean("ComboMode.ComboModeOnGapple");
		this.stableKnockback = this.getConfig().getBoolean("KnockBack.StableKnockback");
		this.debugMode = this.getConfig().getBoolean("KnockBack.DebugMode");
		this.pveEnabled = getConfig().getBoolean("KnockBack.PvE");
		// Built before Events is created: Events reads the API in its constructor, so creating it
		// earlier would leave it holding null.
		this.knockbackAPI = new API(this);
		// getCommand returns null when plugin.yml does not declare knockbackfixer, which would
		// throw here.
		this.getCommand("knockbackfixer").setExecutor(new KnockBack(this));
		// The two delays must differ. Equal values, for example 10 and 10, are reset to 10 for
		// normal and 4 for combo, both in the saved config and in memory.
		if(this.normalDelay == this.comboDelay){
			Bukkit.getConsoleSender().sendMessage("§a[KnockBackFixer] Normal delay can't be equals to combo delay! Resetting combo delay and normal delay...");
			this.getConfig().set("KnockBack.NormalDelay", 10);
			this.getConfig().set("ComboMode.ComboDelay", 4);	
			this.saveConfig();
			this.normalDelay = 10;
			this.comboDelay = 4;
		}
		if(this.getServer().getPluginManager().getPlugin("NoHitDelay") != null){
			Plugin noHitDelay = this.getServer().getPluginManager().getPlugin("NoHitDelay");
			this.getServer().getPluginManager().disablePlugin(noHitDelay);
			Bukkit.getConsoleSender().sendMessage("§c§lWarning! Found NoHitDelay in the server! Disabling NotHitDelay...");
		}
		if(this.comboModeEnable){
			// WorldGuard is looked up only when combo mode is on; otherwise worldguard stays null
			// and getWorldGuard returns null.
			this.worldguard = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");		  
			if ((this.worldguard == null) || (!(this.worldguard instanceof WorldGuardPlugin))) {
				Bukkit.getConsoleSender().sendMessage("§c§lWorldGuard dependency not found! Disabling combo mode...");
				this.comboModeEnable = false;
			} 
			if(this.comboModeEnable)
				new CheckGapple(this).runTaskTimer(this, 0l, 20l);
		}
		Bukkit.getConsoleSender().sendMessage("§aKnockBackFixer enabled!");
		Bukkit.getConsoleSender().sendMessage("§aPremium: No");
		Bukkit.getConsoleSender().sendMessage("§aVersion: " + this.getDescription().getVersion());
		this.getServer().getPluginManager().registerEvents(new Events(this), this);
		// Registered only if debug mode was on at startup; setDebugMode later does not add or
		// remove it.
		if(this.debugMode)
			this.getServer().getPluginManager().registerEvents(new DebugEvents(), this);
	}  
	
	public void onDisable(){		

	}
	  
	public WorldGuardPlugin getWorldGuard() { 
		// Returns null unless WorldGuard was stored at startup or through setWorldguard.
		return (WorldGuardPlugin)this.worldguard;
	}
	  
	public API getKnockbackAPI(){ 
		return this.knockbackAPI;
	} 
 
	public void sendMessageNoValid(CommandSender sender){
		sender.sendMessage(this.prefix + "§cThis isn't a valid number!");
	}  

	public boolean isComboModeEnable() {
		return comboModeEnable;
	}

	/**
	 * @return the comboModeOnGapple
	 */
	public boolean isComboModeOnGapple() {
		return comboModeOnGapple;
	}

	public boolean isStableKnockback() {
		return stableKnockback;
	}

	public void setStableKnockback(boolean stableKnockback) {
		this.stableKnockback = stableKnockback;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isPveEnabled() {
		return pveEnabled;
	}
}
