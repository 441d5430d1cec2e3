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
		List <String> owner = Main.getInstance().getConfig().getStringList("Protect.CommandAllow");
		if(!owner.contains(sender.getName())) {
			sender.sendMessage(ProtectorUtils.config("pinNoPerm"));
			return true;
		}
		CommandSender player = sender;
		if(args.length < 1) {
			setHelp(player);
		}
		if(args.length >= 1) {
			if(args[0].equalsIgnoreCase("reload")) {
				Main.getInstance().reloadConfig();
				sender.sendMessage(ProtectorUtils.config("pinReload"));
				return true;
			}
			if(args[0].equalsIgnoreCase("check")) {
				if(args.length < 2 || args.length > 2) {
					setHelp(player);	
					return true;
				}
				String target = args[1];
				Player targetOnline = Bukkit.getPlayer(target);
				OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(args[1]);
				if(targetOnline != null) {
					ProtectorUtils.checkPin(player, targetOnline);
					return true;
				}
				ProtectorUtils.checkPin(player, targetOffline);
				return true;		
			}
			if(args[0].equalsIgnoreCase("set")) {
				if(args.length < 3 || args.length > 3) {
					setHelp(player);	
					return true;
				}
				String target = args[1];
				String code = args[2];
				int amount = 0;
				try {
					amount = Integer.valueOf(code);
				}
				catch(IllegalArgumentException e) {
		        	player.sendMessage(ChatColor.RED+code+" does not look like a integer to me.");
		            return true;				
				}
				if(!String.valueOf(amount).matches("[1-9]+")) {
					player.sendMessage(ChatColor.RED+code+" can not be entered on the PIN pad.");
					return true;
				}
				Player targetOnline = Bukkit.getPlayer(target);
				OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(args[1]);
				if(targetOnline != null) {
					ProtectorUtils.setPin(player, targetOnline, String.valueOf(amount));
					return true;
				}
				ProtectorUtils.setPin(player, targetOffline, String.valueOf(amount));
				return true;		
			}
			if(args[0].equalsIgnoreCase("remove")) {
				if(args.length < 2 || args.length > 2) {
					setHelp(player);	
					return true;
				}
				String target = args[1];
				Player targetOnline = Bukkit.getPlayer(target);
				OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(args[1]);
				if(targetOnline != null) {
					ProtectorUtils.removePin(player, targetOnline);
					return true;
				}
				ProtectorUtils.removePin(player, targetOffline);
				return true;		
			}
		}
		return false;		
	}
	
	private void setHelp(CommandSender player) {
		List<?> usageHelp = Main.getInstance().getConfig().getList("Help");
		for (Object h1 : usageHelp.toArray()) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) h1));
		}
	}
}
