// Stand-in of the Bukkit API.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
	Collection<PotionEffect> getActivePotionEffects();

	boolean addPotionEffect(PotionEffect effect);

	void removePotionEffect(PotionEffectType type);

	InetSocketAddress getAddress();

	boolean teleport(Location location);

	void kickPlayer(String message);
}
