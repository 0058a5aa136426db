/*
 * Handles an operator-only admin command whose first argument picks a subcommand and whose second
 * argument is its value. Most subcommands check and parse the value, pass it to the plugin's live
 * setting through a setter, then write the same value to the config file and save it. That way the
 * change takes effect at once and also survives a restart. A changeskin subcommand, open only to
 * players, puts a fixed texture on the sender's profile and rebuilds how every online client sees
 * them, with the second half scheduled four ticks later. Each branch is a separate if, so at most
 * one acts on a given first argument.
 */
package com.ixvenia.knockbackfixer.cmds;

import com.ixvenia.knockbackfixer.API;
import com.ixvenia.knockbackfixer.KnockBackFixer;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class KnockBack implements CommandExecutor {
	
	private KnockBackFixer plugin;
	/**
	 * Fetched once in the constructor, so the plugin must already have its API object when this
	 * executor is built.
	 */
	private API api;
	
	public KnockBack(KnockBackFixer plugin) {
		this.plugin = plugin;
		this.api = plugin.getKnockbackAPI();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Returning false makes Bukkit print the command's usage text, so non-operators get only
		// that.
		if(!sender.isOp()) {
			return false;
		}
		
		// Any count other than exactly two, including the bare command, shows this help and
		// returns false, so even changeskin needs some second argument.
		if(args.length != 2) {
			sender.sendMessage("§d§lKnockBackFixer v4.0");
			sender.sendMessage("");
			sender.sendMessage("§eSubcommands List:");
			sender.sendMessage("§e- /knockbackfixer setkbvel <value>");
			sender.sendMessage("§e- /knockbackfixer setcombovel <value>");
			sender.sendMessage("§e- /knockbackfixer setkbheight <value>");
			sender.sendMessage("§e- /knockbackfixer setcomboheight <value>");
			sender.sendMessage("§e- /knockbackfixer setkbdelay <value>");
			sender.sendMessage("§e- /knockbackfixer setcombodelay <value>");
			sender.sendMessage("§e- /knockbackfixer setcomboregion <name>");
			sender.sendMessage("§e- /knockbackfixer setsound <name>");
			sender.sendMessage("§ePlease use /knockbackfixer to see the commands list!");
			sender.sendMessage("");
			sender.sendMessage("§cWARNING! If you want to enable or disable normal delay you must stop the server and modify it in the config!");
			sender.sendMessage("");
			sender.sendMessage("§eCurrent version: §cFREE");
			sender.sendMessage("");
			sender.sendMessage("§eYou can get the Premium version by visit my Spigot resources page.");
			sender.sendMessage("§eLink: §ahttps://www.plugins.example/members/sampledev.10001/");
			return false;
		}
		
		// Console senders become null here, which skips changeskin, while the setting subcommands
		// below still work for them.
		final Player player = sender instanceof Player ? (Player) sender : null;
		
		if (player != null && args[0].equalsIgnoreCase("changeskin")) {
			// Apply a fixed skin texture, then hide and re-show the player to everyone
			EntityPlayer entityPlayer = ((CraftPlayer)player).getHandle();
	        // The texture property is put on the live profile object, and the info packets built
	        // later from this player read their profile data from it.
	        GameProfile gp = entityPlayer.getProfile();
	        PropertyMap pm = gp.getProperties();
	        String value = "eyJ0aW1lc3RhbXAiOjE0ODIwMjI5NDM3NzMsInByb2ZpbGVJZCI6IjNlMjZiMDk3MWFjZDRjNmQ5MzVjNmFkYjE1YjYyMDNhIiwicHJvZmlsZU5hbWUiOiJOYWhlbGUiLCJzaWduYXR1cmVSZXF1aXJlZCI6dHJ1ZSwidGV4dHVyZXMiOnsiU0tJTiI6eyJ1cmwiOiJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlL2VjY2Y5ODdjYWJlM2VlZWFiYWQ1MWE1ZWEzODk1ZGE2NjY4NTU2NzA5YTMwNGM5YTU1ZGU3N2Y0ZjllOWEifX19";
	        String signature = "NZbOxk9IXF7uekjgCV5zK7HqGjClRctibGzObgWzs8kNdzVqZPpav4TnIHL7XLU9t+yQ7wQOfJTBuKgcLg04VOwNHc+g7GBpYNhm4Tpb7m0sFPJrsWtqeV5e0LII+tzASoC28XCoNio1xWwXu++BkxUH07gKCSxHlGVyUsf8TqWXNvTA7128cj8F/ddjX3CNBtzz0fxINbYH662aiuKzXqwoNkodsSUskmIJGtrdETjoqQapgSsUgLg7WJL0wk50Zh5nt09vs0GwMWoVCtCNVdjY+7l7TNF1ZKWLyu3LMM37ha71+n1a+2BN8+xJILD8h2EXU0rmYqiYPsrtAACLOcBhfSlFhAky8p2nWSKEmhTEyQ+osoji2wdYPHcktRZ7mOzSng907BXFxbovPL77kLuYMQBCgyc2uvwaP2oKO9o4Y7zQJnJeeHZB8kG6+XVWjWz2dTh9cr3cBYtrfr1KVc/+kxPPSvzO2L1ZmAb1Z5fLQmQp+T3rL8mndh5REFji+cQs3qB5rfqx3monnzDU6yCem3XoRvk7hnpI6uDOVYv6KMQ7ervPLk5eAan5IpVvRT3HZ+CB9yDRw6FmcjtKXT9bY8DBGWrCKi5SF7KN3lwAtTXKSYvmPCcW+4QNrWfN2eSs/t9yT1oWQuZwiBhI0sQhjljwHVuwutrBWFSYi7I=";
	        pm.put("textures", new Property("textures", value, signature));
            // Viewers first drop the player's entity, then in a second pass its tab-list entry;
            // both passes include the player's own connection.
            for(Player all : Bukkit.getOnlinePlayers()) {
            	CraftPlayer craftPlayer = (CraftPlayer)all;
            	craftPlayer.getHandle().playerConnection.sendPacket(new PacketPlayOutEntityDestroy(new int[] { player.getEntityId() }));
            }
            for(Player all : Bukkit.getOnlinePlayers()) {
				CraftPlayer craftPlayer = (CraftPlayer)all;
				craftPlayer.getHandle().playerConnection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, new EntityPlayer[] { entityPlayer }));
			}
            // The re-adding runs four ticks later, after the removal packets above have been sent;
            // the anonymous task reaches the same player through the captured final variables.
            new BukkitRunnable() {
				
				@Override
				public void run() {
					// The server respawns the player alive where it stands, keeping its inventory,
					// so its own client reloads the skin before the profile is re-added.
					((CraftServer) Bukkit.getServer()).getHandle().moveToWorld(entityPlayer, entityPlayer.dimension, true, player.getLocation(), true);
					// These ADD_PLAYER packets carry the updated profile, so each client receives
					// the new texture before any entity is spawned again.
					for(Player all : Bukkit.getOnlinePlayers()) {
						CraftPlayer craftPlayer = (CraftPlayer)all;
						craftPlayer.getHandle().playerConnection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, new EntityPlayer[] { entityPlayer }));
					}
					for(Player all : Bukkit.getOnlinePlayers()) {
						CraftPlayer craftPlayer = (CraftPlayer)all;
						// The player's own client gets no spawn packet for itself; the match is by
						// name, not by entity.
						if(!all.getName().equals(player.getName())) {
							craftPlayer.getHandle().playerConnection.sendPacket(new PacketPlayOutNamedEntitySpawn(entityPlayer));
						}
					}
				}
			}.runTaskLater(plugin, 4L);
		}
		
		// Each numeric subcommand follows one pattern: validate with the API helper, parse, update
		// the plugin's field, copy it into config, save to disk and confirm. Text that fails the
		// check gets the plugin's shared invalid-value message and changes nothing.
		if(args[0].equalsIgnoreCase("setkbvel")) {
			if(api.isDouble(args[1])) {
				// Parsing happens only after isDouble has accepted the text.
				Double d = Double.parseDouble(args[1]);
				plugin.setNormalVelocity(d);
				plugin.getConfig().set("KnockBack.NormalVelocity", d);
				plugin.saveConfig();
				sender.sendMessage(plugin.getPrefix() + "§eYou have successfully set the velocity of Knockback!");
			} else {
				plugin.sendMessageNoValid(sender);
			}
		}
		
		if(args[0].equalsIgnoreCase("setcombovel")) {
			if(api.isDouble(args[1])) {
				Double d = Double.parseDouble(args[1]);
				plugin.setComboVelocity(d);
				plugin.getConfig().set("ComboMode.ComboVelocity", d);
				plugin.saveConfig();
				sender.sendMessage(plugin.getPrefix() + "§eYou have successfully set the velocity of combo mode!");
			} else {
				plugin.sendMessageNoValid(sender);
			}
		}
		
		if(args[0].equalsIgnoreCase("setkbheight")) {
			if(api.isDouble(args[1])) {
				Double d = Double.parseDouble(args[1]);
				plugin.setNormalHeight(d);
				plugin.getConfig().set("KnockBack.NormalHeight", d);
				plugin.saveConfig();
				sender.sendMessage(plugin.getPrefix() + "§eYou have successfully set the height of knockback!");
			} else {
				plugin.sendMessageNoValid(sender);
			}
		}
		
		if(args[0].equalsIgnoreCase("setcomboheight")) {
			if(api.isDouble(args[1])) {
				Double d = Double.parseDouble(args[1]);
				plugin.setComboHeight(d);
				plugin.getConfig().set("ComboMode.ComboHeight", d);
				plugin.saveConfig();
				sender.sendMessage(plugin.getPrefix() + "§eYou have successfully set the height of combo mode!");
			} else {
				plugin.sendMessageNoValid(sender);
			}
		}
		
		if(args[0].equalsIgnoreCase("setkbdelay")) {
			if(api.isInteger(args[1])) {
				int d = Integer.parseInt(args[1]);
				// The knockback delay must differ from the current combo delay; with a combo delay
				// of 10, setkbdelay 10 is refused and setkbdelay 12 is stored.
				if(d != plugin.getComboDelay()) {
					plugin.setNormalDelay(d);
					plugin.getConfig().set("KnockBack.NormalDelay", d);
					plugin.saveConfig();
					sender.sendMessage(plugin.getPrefix() + "§eYou have successfully set the delay of knockback!");
				} else {
					sender.sendMessage(plugin.getPrefix() + "§cYou must set a different delay from combo delay because normal delay and combo delay can't be equals!");
				}
			} else {
				plugin.sendMessageNoValid(sender);
			}
		}
		
		if(args[0].equalsIgnoreCase("setcombodelay")) {
			if(api.isInteger(args[1])) {
				int d = Integer.parseInt(args[1]);
				// This is the mirror of the check above, so the two delays can never be saved as
				// equal through these subcommands.
				if(d != plugin.getNormalDelay()) {
					plugin.setComboDelay(d);
					plugin.getConfig().set("ComboMode.ComboDelay", d);
					plugin.saveConfig();
					sender.sendMessage(plugin.getPrefix() + "§eYou have successfully set the delay of combo mode!");
				} else {
					sender.sendMessage(plugin.getPrefix() + "§cYou must set a different delay from combo delay because normal delay and combo delay can't be equals!");
				}
			} else {
				plugin.sendMessageNoValid(sender);
			}
		}
		
		// The region name is stored exactly as typed, with no check here that such a region
		// exists.
		if(args[0].equalsIgnoreCase("setcomboregion")) {
			plugin.setComboRegion(args[1]);
			plugin.getConfig().set("ComboMode.ComboRegionName", args[1]);
			plugin.saveConfig();
			sender.sendMessage(plugin.getPrefix() + "§eYou have successfully set the name of combo region!");
		}
		
		// The sound name is saved as raw text, and nothing here checks that it names a playable
		// sound.
		if(args[0].equalsIgnoreCase("setsound")) {
			plugin.setSoundToPlay(args[1]);
			plugin.getConfig().set("ComboRegion.SoundToPlay", args[1]);
			plugin.saveConfig();
			sender.sendMessage(plugin.getPrefix() + "§eYou have successfully set the sound playable in combo region!");
		}
		
		// Reached after every subcommand, whether it succeeded, failed or matched nothing; true keeps
		// Bukkit from adding the usage text.
		return true;
	}

}
