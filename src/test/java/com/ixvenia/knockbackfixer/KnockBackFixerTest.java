/*
 * Each test builds a fresh server over its own temporary plugins folder through start, optionally
 * with a WorldGuard plug-in and a config.yml, then drives the plug-in through events, console or
 * player commands and ticks. It checks the plug-in's getters, the config file on disk, messages,
 * packets and velocities. Helpers that read the plug-in need start to have run first, since start
 * fills the plugin field. Expected numbers follow the default config: normal velocity 0.4, height
 * 0.36 and delay 10; combo velocity 0.3, height 0.25 and delay 4.
 */
package com.ixvenia.knockbackfixer;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import org.bukkit.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.*;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;

/** The plug-in as the stand-in server loads and drives it; the combo region spans x 0 to 10. */
public class KnockBackFixerTest {
	/**
	 * The line expected both after a refused non-op command and at the end of the help the console
	 * gets.
	 */
	private static final String USAGE = "/knockbackfixer <subcommand> <value>";

	/**
	 * Each test gets new folders, so start's newFolder("plugins") can run once per test and no
	 * config carries over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Every location and the WorldGuard region manager use this one world object.
	 */
	private final World world = new World() {
	};
	/**
	 * Plug-in folders loaded besides the plug-in itself; a test may add to it before calling
	 * start.
	 */
	private final List<File> otherPlugins = new ArrayList<File>();
	/**
	 * The same object goes into the region manager, so flags set on it later change what the
	 * plug-in sees; players at x 2 or 3 stand inside, at x 20 outside.
	 */
	private final ProtectedCuboidRegion region = new ProtectedCuboidRegion("combo", new BlockVector(0, 0, 0), new BlockVector(10, 100, 10));
	private CraftServer server;
	private KnockBackFixer plugin;

	/**
	 * An empty plug-in loaded under the name NoHitDelay, so the first test can check that the
	 * plug-in disables it.
	 */
	public static class NoHitDelay extends JavaPlugin {
	}

	/**
	 * Config lines are written before the server loads, so the plug-in starts with them; with no
	 * lines no config.yml exists beforehand. The plug-in itself is loaded from target/classes,
	 * relative to the working directory.
	 */
	private KnockBackFixer start(boolean worldGuard, String... configLines) throws Exception {
		File plugins = folder.newFolder("plugins");
		if (configLines.length > 0) {
			new File(plugins, "KnockBackFixer").mkdir();
			Files.write(new File(plugins, "KnockBackFixer/config.yml").toPath(), Arrays.asList(configLines));
		}
		if (worldGuard)
			otherPlugins.add(pluginFolder("WorldGuard", WorldGuardPlugin.class));
		otherPlugins.add(new File("target/classes"));
		server = new CraftServer(plugins);
		server.loadPlugins(otherPlugins.toArray(new File[0]));
		// The region can only be registered after loading, since the WorldGuard instance comes
		// from the server's plugin manager.
		if (worldGuard)
			((WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard")).getRegionManager(world).addRegion(region);
		return plugin = (KnockBackFixer) server.getPluginManager().getPlugin("KnockBackFixer");
	}

	/**
	 * Gives the folder a plugin.yml naming the plug-in and the given class as its main.
	 */
	private File pluginFolder(String name, Class<?> main) throws IOException {
		File plugin = folder.newFolder(name);
		Files.write(new File(plugin, "plugin.yml").toPath(), Arrays.asList("name: " + name, "version: 1", "main: " + main.getName()));
		return plugin;
	}

	/**
	 * Reads the file anew with no defaults, so a getter shows only what the plug-in wrote, and 0
	 * or null for a missing key.
	 */
	private FileConfiguration saved() throws IOException {
		return new FileConfiguration(new File(folder.getRoot(), "plugins/KnockBackFixer/config.yml"), null);
	}

	/**
	 * Every test position is at y 64 and z 5; only x varies.
	 */
	private Location at(double x) {
		return new Location(world, x, 64, 5);
	}

	private CraftPlayer join(String name, double x) {
		return server.join(name, at(x));
	}

	/** @return what the console was sent while running the command line */
	private List<String> console(String commandLine) {
		// The log length before the command marks where its lines start; the copy keeps later
		// commands from changing the returned list.
		int before = server.consoleLog.size();
		server.dispatchCommand(server.getConsoleSender(), commandLine);
		return new ArrayList<String>(server.consoleLog.subList(before, server.consoleLog.size()));
	}

	private void hit(Entity damager, Entity damaged, boolean cancelled) {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, damaged);
		event.setCancelled(cancelled);
		server.getPluginManager().callEvent(event);
	}

	private PlayerItemConsumeEvent eatGoldenApple(CraftPlayer player, int durability) {
		PlayerItemConsumeEvent event = new PlayerItemConsumeEvent(player, new ItemStack(Material.GOLDEN_APPLE, 1, (short) durability));
		server.getPluginManager().callEvent(event);
		return event;
	}

	/**
	 * All three components are compared within 1e-9, since sums such as 0.36 + 0.1 need not be
	 * exact in double.
	 */
	private static void assertVelocity(Entity entity, double x, double y, double z) {
		Vector velocity = entity.getVelocity();
		assertArrayEquals(new double[] { x, y, z }, new double[] { velocity.getX(), velocity.getY(), velocity.getZ() }, 1e-9);
	}

	private void assertComboEnded(CraftPlayer player) {
		// A finished combo leaves neither the map entry nor the PlayerEffect flag; the player must
		// still be online, or get returns null.
		assertFalse(plugin.getComboMode().containsKey(player) || plugin.getKnockbackAPI().get(player).isInComboMode());
		assertEquals(10, player.getMaximumNoDamageTicks());
	}

	@Test
	public void startResetsEqualDelaysDisablesNoHitDelayAndTurnsComboOffWithoutWorldGuard() throws Exception {
		otherPlugins.add(pluginFolder("NoHitDelay", NoHitDelay.class));
		// Both delays at 6 are equal, so the file gets the defaults 10 and 4 back, and a key
		// absent from it, such as NormalVelocity, is written at its default 0.4.
		start(false, "KnockBack:", "  NormalDelay: 6", "ComboMode:", "  ComboDelay: 6");
		assertEquals(10, saved().getInt("KnockBack.NormalDelay"));
		assertEquals(4, saved().getInt("ComboMode.ComboDelay"));
		assertEquals(0.4, saved().getDouble("KnockBack.NormalVelocity"), 0);
		assertFalse(server.getPluginManager().getPlugin("NoHitDelay").isEnabled());
		assertFalse(plugin.isComboModeEnable());
		assertTrue(server.consoleLog.containsAll(Arrays.asList("§c§lWorldGuard dependency not found! Disabling combo mode...", "§aKnockBackFixer enabled!", "§aVersion: 4.0")));
		assertEquals(10, join("Alice", 2).getMaximumNoDamageTicks());
	}

	@Test
	public void commandGivesNonOpsTheUsageAndOpsTheSubcommandList() throws Exception {
		start(false);
		CraftPlayer alice = join("Alice", 2);
		alice.messages.clear();
		// Alice is no operator, so she gets only the usage line and the velocity stays 0.4.
		server.dispatchCommand(alice, "/knockbackfixer setkbvel 1");
		assertEquals(Arrays.asList(USAGE), alice.messages);
		assertEquals(0.4, plugin.getNormalVelocity(), 0);
		// The console is let through, and without a value it gets the subcommand list.
		List<String> help = console("knockbackfixer setkbvel");
		assertTrue(help.contains("§eSubcommands List:"));
		assertEquals(USAGE, help.get(help.size() - 1));
	}

	@Test
	public void setCommandsChangeAndSaveNumbersAndRefuseText() throws Exception {
		start(false);
		String[][] commands = { { "setkbvel", "KnockBack.NormalVelocity" }, { "setcombovel", "ComboMode.ComboVelocity" },
				{ "setkbheight", "KnockBack.NormalHeight" }, { "setcomboheight", "ComboMode.ComboHeight" } };
		// Sets the four values to 1.0, 1.1, 1.2 and 1.3; the check below uses 1 + i / 10.0 with a
		// tolerance, as that sum may differ from the parsed text in the last bit.
		for (int i = 0; i < commands.length; i++)
			console("knockbackfixer " + commands[i][0] + " 1." + i);
		assertArrayEquals(new double[] { 1.0, 1.1, 1.2, 1.3 }, new double[] { plugin.getNormalVelocity(), plugin.getComboVelocity(), plugin.getNormalHeight(), plugin.getComboHeight() }, 0);
		for (int i = 0; i < commands.length; i++)
			assertEquals(1 + i / 10.0, saved().getDouble(commands[i][1]), 1e-9);
		assertEquals("§e[§c§lKnockBackFixer§e] §cThis isn't a valid number!", console("knockbackfixer setcomboheight high").get(0));
		assertEquals(1.3, plugin.getComboHeight(), 0);
	}

	@Test
	public void delaysMustDifferAndBeWholeNumbers() throws Exception {
		start(false);
		console("knockbackfixer setkbdelay 7");
		// With the normal delay now 7 and the combo delay at its default 4, setting either to the
		// other's value is refused, and 2.5 fails as not a whole number.
		assertTrue(console("knockbackfixer setkbdelay 4").get(0).contains("can't be equals"));
		assertTrue(console("knockbackfixer setcombodelay 7").get(0).contains("can't be equals"));
		assertTrue(console("knockbackfixer setcombodelay 2.5").get(0).contains("valid number"));
		console("knockbackfixer setcombodelay 3");
		assertEquals(Arrays.asList(7, 3), Arrays.asList(plugin.getNormalDelay(), plugin.getComboDelay()));
		assertEquals(Arrays.asList(7, 3), Arrays.asList(saved().getInt("KnockBack.NormalDelay"), saved().getInt("ComboMode.ComboDelay")));
	}

	@Test
	public void regionAndSoundNamesAreStoredAndSaved() throws Exception {
		start(false);
		console("knockbackfixer setcomboregion arena");
		console("knockbackfixer setsound LEVEL_UP");
		assertEquals(Arrays.asList("arena", "LEVEL_UP"), Arrays.asList(plugin.getComboRegion(), plugin.getSoundToPlay()));
		assertEquals(Arrays.asList("arena", "LEVEL_UP"), Arrays.asList(saved().getString("ComboMode.ComboRegionName"), saved().getString("ComboRegion.SoundToPlay")));
	}

	/**
	 * Player-info packets are shown by their action, others by class name, so a whole sequence
	 * compares as one string.
	 */
	private static String packets(CraftPlayer player) {
		return player.getHandle().playerConnection.sent.stream()
				.map(packet -> packet instanceof PacketPlayOutPlayerInfo ? ((PacketPlayOutPlayerInfo) packet).action.name() : packet.getClass().getSimpleName())
				.collect(Collectors.toList()).toString();
	}

	@Test
	public void changeSkinSetsTexturesAndShowsThePlayerAgainFourTicksLater() throws Exception {
		start(false);
		CraftPlayer alice = join("Alice", 2), bob = join("Bob", 3);
		alice.setOp(true);
		// A region combo entry for Alice lets the last assertion show the skin change does not end
		// it.
		plugin.getComboMode().put(alice, -1L);
		server.dispatchCommand(alice, "knockbackfixer changeskin now");
		assertTrue(alice.getHandle().getProfile().getProperties().containsKey("textures"));
		// By the third tick only the removal packets have gone out; the fourth adds Alice back,
		// and Bob, unlike Alice herself, also gets the spawn packet.
		server.tick(3);
		assertEquals("[PacketPlayOutEntityDestroy, REMOVE_PLAYER]", packets(alice));
		assertEquals("[PacketPlayOutEntityDestroy, REMOVE_PLAYER]", packets(bob));
		server.tick(1);
		assertEquals("[PacketPlayOutEntityDestroy, REMOVE_PLAYER, ADD_PLAYER]", packets(alice));
		assertEquals("[PacketPlayOutEntityDestroy, REMOVE_PLAYER, ADD_PLAYER, PacketPlayOutNamedEntitySpawn]", packets(bob));
		assertTrue("no death", plugin.getComboMode().containsKey(alice));
	}

	@Test
	public void joinSetsUpThePlayerAndQuitDropsIt() throws Exception {
		start(false);
		CraftPlayer alice = join("Alice", 2);
		assertTrue(alice.messages.get(0).contains("FREE version"));
		assertEquals(10, alice.getMaximumNoDamageTicks());
		assertNotNull(plugin.getKnockbackAPI().get(alice));
		// A combo entry before quitting shows that quit drops it along with the PlayerEffect.
		plugin.getComboMode().put(alice, -1L);
		server.quit(alice);
		assertNull(plugin.getKnockbackAPI().get(alice));
		assertTrue(plugin.getComboMode().isEmpty());
	}

	@Test
	public void normalHitSetsDelayAndKnockbackButNotWhenCancelled() throws Exception {
		start(false);
		CraftPlayer alice = join("Alice", 2), bob = join("Bob", 3);
		// Bob starts at 20 ticks so the later 10 shows the hit set his delay.
		bob.setMaximumNoDamageTicks(20);
		hit(alice, bob, true);
		assertVelocity(bob, 0, 0, 0);
		ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1, (short) 0);
		sword.addUnsafeEnchantment(Enchantment.KNOCKBACK, 1);
		alice.setItemInHand(sword);
		alice.setSprinting(true);
		hit(alice, bob, false);
		// Knockback 1 plus sprinting gives a bonus of 2: 0.4 + 0.5 * 2 = 1.4 along x and 0.36 +
		// 0.1 = 0.46 up; Bob was still, so the kept half of his velocity adds nothing.
		assertVelocity(bob, 0.4 + 1, 0.36 + 0.1, 0);
		assertEquals(10, bob.getMaximumNoDamageTicks());
	}

	@Test
	public void comboRegionStartsInsideAndEndsOutsideButNotWhereInvincibleOrCancelled() throws Exception {
		// StableKnockback stops velocities adding up across hits, so each velocity check sees one
		// push only.
		start(true, "KnockBack:", "  StableKnockback: true");
		CraftPlayer alice = join("Alice", 2), bob = join("Bob", 3);
		region.setFlag(DefaultFlag.INVINCIBLE, StateFlag.State.ALLOW);
		hit(alice, bob, false);
		assertFalse(plugin.getComboMode().containsKey(bob));
		region.setFlag(DefaultFlag.INVINCIBLE, StateFlag.State.DENY);
		hit(alice, bob, true);
		assertFalse(plugin.getComboMode().containsKey(bob));
		hit(alice, bob, false);
		// A combo started by the region is stored as -1 instead of an end time, plays NOTE_PLING
		// to both players, sets Bob's delay to 4 ticks and pushes with the plain 0.3 and 0.25.
		assertEquals(Long.valueOf(-1), plugin.getComboMode().get(bob));
		assertEquals(Arrays.asList(Sound.NOTE_PLING), alice.sounds);
		assertEquals(Arrays.asList(Sound.NOTE_PLING), bob.sounds);
		assertEquals(4, bob.getMaximumNoDamageTicks());
		assertVelocity(bob, 0.3, 0.25, 0);
		// At x 20 Bob is outside the region, so this hit ends his combo and gives normal
		// knockback.
		bob.teleport(at(20));
		hit(alice, bob, false);
		assertComboEnded(bob);
		assertVelocity(bob, 0.4, 0.36, 0);
	}

	@Test
	public void gappleIsRefusedInTheRegionAndStartsATimedComboOutside() throws Exception {
		start(true, "KnockBack:", "  StableKnockback: true");
		CraftPlayer alice = join("Alice", 2), bob = join("Bob", 20);
		// Alice at x 2 is inside the region, so eating a durability-1 golden apple is cancelled
		// with a message.
		assertTrue(eatGoldenApple(alice, 1).isCancelled());
		assertEquals("§cAlice, you are in the combo region: no need to eat a golden apple!", alice.messages.get(alice.messages.size() - 1));
		// A durability-0 apple starts no combo.
		eatGoldenApple(bob, 0);
		assertTrue(plugin.getComboMode().isEmpty());
		bob.teleport(at(3));
		// Bob first gets a region combo, so the apple outside shows the -1 entry replaced by an
		// end time.
		hit(alice, bob, false);
		bob.teleport(at(20));
		long before = System.currentTimeMillis();
		assertFalse(eatGoldenApple(bob, 1).isCancelled());
		long end = plugin.getComboMode().get(bob);
		// The end is 30 seconds after eating, so it must lie between 30000 ms after the times
		// taken before and after the call.
		assertTrue(end >= before + 30000 && end <= System.currentTimeMillis() + 30000);
		// Unlike a region combo, the timed one survives a hit outside the region.
		hit(alice, bob, false);
		assertEquals(4, bob.getMaximumNoDamageTicks());
		assertVelocity(bob, 0.3, 0.25, 0);
	}

	@Test
	public void expiryTaskDropsOnlyPassedGappleCombos() throws Exception {
		start(true);
		CraftPlayer alice = join("Alice", 2), bob = join("Bob", 3), carol = join("Carol", 20);
		hit(alice, bob, false);
		eatGoldenApple(carol, 1);
		// Alice's end passed one millisecond ago; one tick lets the expiry run, which keeps Bob's
		// -1 and Carol's future end.
		plugin.getComboMode().put(alice, System.currentTimeMillis() - 1);
		server.tick(1);
		assertEquals(new HashSet<CraftPlayer>(Arrays.asList(bob, carol)), plugin.getComboMode().keySet());
	}

	@Test
	public void deathEndsTheCombo() throws Exception {
		start(true);
		CraftPlayer alice = join("Alice", 2), bob = join("Bob", 3);
		hit(alice, bob, false);
		bob.setHealth(0);
		assertComboEnded(bob);
	}

	@Test
	public void pveGivesEntitiesNormalKnockbackButNotWhenCancelled() throws Exception {
		start(false, "KnockBack:", "  PvE: true");
		CraftEntity zombie = new CraftEntity(EntityType.ZOMBIE, at(3));
		CraftPlayer alice = join("Alice", 2);
		hit(alice, zombie, true);
		assertVelocity(zombie, 0, 0, 0);
		hit(alice, zombie, false);
		assertVelocity(zombie, 0.4, 0.36, 0);
	}

	@Test
	public void leftoverComboIsClearedWhenComboModeIsOff() throws Exception {
		start(false);
		CraftPlayer alice = join("Alice", 2), bob = join("Bob", 3);
		// Without WorldGuard combo mode is off, so a leftover flag, entry and 4-tick delay are all
		// cleared by the next hit, which gives normal knockback.
		plugin.getKnockbackAPI().get(bob).setComboMode(true);
		plugin.getComboMode().put(bob, -1L);
		bob.setMaximumNoDamageTicks(4);
		hit(alice, bob, false);
		assertComboEnded(bob);
		assertVelocity(bob, 0.4, 0.36, 0);
	}

	@Test
	public void debugModePrintsEachHit() throws Exception {
		start(false, "KnockBack:", "  DebugMode: true");
		CraftPlayer alice = join("Alice", 2), bob = join("Bob", 3);
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped so the debug output of the hit is captured, and restored even if
		// the hit throws.
		System.setOut(new PrintStream(out, true));
		try {
			hit(alice, bob, false);
		} finally {
			System.setOut(original);
		}
		assertTrue(out.toString().contains("Apply normal knockback: Vel: 0.4, Height: 0.36"));
		assertTrue(out.toString().contains("Hit by Alice on PLAYER, cancelled: false, velocity: 0.4,0.36,0.0"));
	}

	@Test
	public void apiKnockbackHasDirectionBonusAndStableSetting() throws Exception {
		API api = start(false, "KnockBack:", "  StableKnockback: true").getKnockbackAPI();
		CraftEntity zombie = new CraftEntity(EntityType.ZOMBIE, new Location(world, 0, 64, 3));
		Location origin = new Location(world, 0, 64, 0);
		// Zombie at z 3 and origin at z 0 give direction (0, 0, 1); velocity 1 and height 0.5 give
		// (0, 0.5, 1).
		api.applyKnockBack(null, zombie, origin, 0, false, false, 1, 0.5);
		assertVelocity(zombie, 0, 0.5, 1);
		// Level 1 plus sprinting adds 0.5 * 2 = 1 along z and 0.1 up, giving (0, 0.6, 2); the
		// combo call below skips that bonus.
		api.applyKnockBack(null, zombie, origin, 1, true, false, 1, 0.5);
		assertVelocity(zombie, 0, 0.6, 2);
		api.applyKnockBack(null, zombie, origin, 1, true, true, 1, 0.5);
		assertVelocity(zombie, 0, 0.5, 1);
		// From its own location the direction is zero and stays unnormalized, so only the height
		// remains.
		api.applyKnockBack(null, zombie, zombie.getLocation(), 0, false, false, 1, 0.5);
		assertVelocity(zombie, 0, 0.5, 0);
		// Now half the last velocity (0, 0.5, 0) is kept: (0, 0.5, 1) + (0, 0.25, 0) = (0, 0.75,
		// 1).
		plugin.setStableKnockback(false);
		api.applyKnockBack(null, zombie, origin, 0, false, false, 1, 0.5);
		assertVelocity(zombie, 0, 0.75, 1);
	}
}
