// Stand-in of the Bukkit API.
package org.bukkit.potion;

public class PotionEffectType {
	/**
	 * Only BLINDNESS exists here.
	 */
	public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
