// Stand-in of the AuthMe login plugin's API: a player is logged in after the console line "login <player>", until they quit.
package fr.xephi.authme.api;

import org.bukkit.entity.Player;

import standin.StandInServer;

public class API {
	public static boolean isAuthenticated(Player player) {
		return ((StandInServer.StandInPlayer) player).isLoggedIn();
	}
}
