// Stand-in of the Bukkit API.
package org.bukkit;

public enum Material {
	STAINED_GLASS_PANE
}
