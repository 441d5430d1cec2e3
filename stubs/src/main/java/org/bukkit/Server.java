// Stand-in of the Bukkit API.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;

/**
 * Only three of Bukkit's Server methods.
 */
public interface Server {
	ConsoleCommandSender getConsoleSender();

	PluginManager getPluginManager();

	boolean dispatchCommand(CommandSender sender, String commandLine);
}
