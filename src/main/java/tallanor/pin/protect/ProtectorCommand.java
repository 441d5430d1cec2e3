/*
 * Runs the pin command for senders whose name appears in Protect.CommandAllow. reload rereads the
 * config, while check, set and remove each take a player name, prefer an online match, fall back
 * to an offline lookup and then hand off to ProtectorUtils. Wrong argument counts print the
 * configured Help lines.
 */
package tallanor.pin.protect;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ProtectorCommand implements CommandExecutor {
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		List <String> allowed = Main.getInstance().getConfig().getStringList("Protect.CommandAllow");
		// Exact, case-sensitive name match; an empty or missing list denies everyone.
		if(!allowed.contains(sender.getName())) {
			sender.sendMessage(ProtectorUtils.config("pinNoPerm"));
			return true;
		}
		// With no arguments the help is shown and control falls through to the final return false.
		if(args.length < 1) {
			setHelp(sender);
		}
		if(args.length >= 1) {
			if(args[0].equalsIgnoreCase("reload")) {
				Main.getInstance().reloadConfig();
				sender.sendMessage(ProtectorUtils.config("pinReload"));
				return true;
			}
			if(args[0].equalsIgnoreCase("check")) {
				if(args.length < 2 || args.length > 2) {
					setHelp(sender);	
					return true;
				}
				String target = args[1];
				// Both lookups run, but the offline player is used only when no online player
				// matches.
				Player targetOnline = Bukkit.getPlayer(target);
				OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(args[1]);
				if(targetOnline != null) {
					ProtectorUtils.checkPin(sender, targetOnline);
					return true;
				}
				ProtectorUtils.checkPin(sender, targetOffline);
				return true;		
			}
			if(args[0].equalsIgnoreCase("set")) {
				if(args.length < 3 || args.length > 3) {
					setHelp(sender);	
					return true;
				}
				String target = args[1];
				String code = args[2];
				int pin = 0;
				// NumberFormatException extends IllegalArgumentException, so text such as 12a or a
				// value beyond int range lands in the catch.
				try {
					pin = Integer.valueOf(code);
				}
				catch(IllegalArgumentException e) {
		        	sender.sendMessage(ChatColor.RED+code+" does not look like a integer to me.");
		            return true;				
				}
				// Tests the parsed number, not the raw text, against digits 1 to 9 to match the
				// keypad: 105 fails on its 0 and -12 on the sign, while 0012 passes and is stored
				// as 12.
				if(!String.valueOf(pin).matches("[1-9]+")) {
					sender.sendMessage(ChatColor.RED+code+" can not be entered on the PIN pad.");
					return true;
				}
				Player targetOnline = Bukkit.getPlayer(target);
				OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(args[1]);
				if(targetOnline != null) {
					ProtectorUtils.setPin(sender, targetOnline, String.valueOf(pin));
					return true;
				}
				ProtectorUtils.setPin(sender, targetOffline, String.valueOf(pin));
				return true;		
			}
			if(args[0].equalsIgnoreCase("remove")) {
				if(args.length < 2 || args.length > 2) {
					setHelp(sender);	
					return true;
				}
				String target = args[1];
				Player targetOnline = Bukkit.getPlayer(target);
				OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(args[1]);
				if(targetOnline != null) {
					ProtectorUtils.removePin(sender, targetOnline);
					return true;
				}
				ProtectorUtils.removePin(sender, targetOffline);
				return true;		
			}
		}
		// Reached for an unknown subcommand or for no arguments.
		return false;		
	}
	
	private void setHelp(CommandSender sender) {
		// Each entry is cast to String and has its & codes translated before sending.
		List<?> usageHelp = Main.getInstance().getConfig().getList("Help");
		for (Object line : usageHelp) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) line));
		}
	}
}
