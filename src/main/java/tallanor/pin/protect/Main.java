/*
 * Plugin entry point: on enable it publishes itself as the shared instance, writes and merges the
 * config, registers one listener and the pin command executor, creates the data folders and prints
 * a banner to the console.
 */
package tallanor.pin.protect;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private static Main instance;
	/**
	 * Taken from the server when the plugin object is constructed; only consoleMsg uses it.
	 */
	private ConsoleCommandSender ccs = getServer().getConsoleSender();
	
	public static Main getInstance() {
		return instance;
	}
	
	public void onEnable() {
		// Set before anything else because the listener and command reach the config through
		// getInstance.
		instance = this;	
		saveDefaultConfig();
		onLoadConfiguration();
		registerListeners();
		registerCommands();
		setupDirectories();	
		consoleMsg();
	}
	
	public void onLoadConfiguration() {
        // copyDefaults merges keys from the bundled config into the loaded one, and saveConfig
        // writes them back, so a file lacking newer keys gains them.
        getConfig().options().copyDefaults(true);
        saveConfig();
	}
	
	private void registerListeners() {
		PluginManager manager = getServer().getPluginManager();
		manager.registerEvents(new ProtectorListener(), this);
	}
	
	private void registerCommands() {
		getCommand("pin").setExecutor(new ProtectorCommand());
	}
	
	public void setupDirectories() {
		// mkdir creates one level only, so the data folder must exist before PinCode is made
		// inside it.
		if(!getDataFolder().exists()) {
			getDataFolder().mkdir();
		}
		File pinFolder = new File(getDataFolder(), "PinCode");
		if(!pinFolder.exists()) {
			pinFolder.mkdir();
		}
	}	
	
	private void consoleMsg() {
		ccs.sendMessage(ChatColor.RED+"-------------------------------");
		ccs.sendMessage(ChatColor.GREEN+"Pin Protector has been enabled!");
		ccs.sendMessage(ChatColor.GREEN+"Author: "+"sampledev");
		ccs.sendMessage(ChatColor.GRAY+"Version: "+ChatColor.GREEN+getDescription().getVersion());
		ccs.sendMessage(ChatColor.RED+"-------------------------------");
	}
}
