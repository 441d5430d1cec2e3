// Stand-in of the Bukkit API.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

/** The plugin.yml of a plugin. */
public class PluginDescriptionFile {
	private final FileConfiguration yml;

	public PluginDescriptionFile(FileConfiguration yml) {
		this.yml = yml;
	}

	public String getVersion() {
		return yml.getString("version");
	}
}
