// Stand-in for Bukkit's org.bukkit.command.PluginCommand: a plugin.yml command handed to its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name, usage);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** As the server does, a false result sends the sender the usage, with <command> as the label. */
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (!executor.onCommand(sender, this, label, args)) {
			for (String line : getUsage().replace("<command>", label).split("\n"))
				sender.sendMessage(line);
		}
		return true;
	}
}
