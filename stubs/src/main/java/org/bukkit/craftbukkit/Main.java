// Stand-in for CraftBukkit's org.bukkit.craftbukkit.Main: starts the server, loads and enables every jar
// in ./plugins, then runs console commands from standard input until "stop" or the end of input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public class Main {
	public static void main(String[] args) throws Exception {
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		CraftServer server = new CraftServer(new File("plugins"));
		// One main thread runs the ticks and the console's commands, as on the server.
		ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
		try {
			mainThread.submit(() -> {
				server.loadPlugins(jars == null ? new File[0] : jars);
				return null;
			}).get();
			mainThread.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
			BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
				String commandLine = line;
				if (!commandLine.trim().isEmpty())
					mainThread.submit(() -> server.dispatchCommand(server.getConsoleSender(), commandLine)).get();
			}
			mainThread.submit(server::disablePlugins).get();
		} finally {
			mainThread.shutdown();
		}
	}
}
