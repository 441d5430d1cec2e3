// Stand-in of the Bukkit API.
package org.bukkit.configuration.file;

import java.io.FileInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration configuration = new YamlConfiguration();
		try (InputStream in = new FileInputStream(file)) {
			configuration.load(in);
		} catch (IOException e) {
			// a missing file loads empty
		}
		return configuration;
	}

	@SuppressWarnings("unchecked")
	public void load(InputStream in) {
		Object data = new Yaml().load(in);
		// A top level that is neither a map nor empty is ignored here, where Bukkit throws
		// InvalidConfigurationException.
		if (data instanceof Map) {
			root = (Map<String, Object>) data;
		}
	}

	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(root);
	}
}
