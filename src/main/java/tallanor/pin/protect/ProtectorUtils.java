/*
 * Stores per-player PIN data in one YAML file per player, named by the player's UUID inside a
 * PinCode folder under the plugin's data folder. Each method rebuilds that same path, loads the
 * file fresh and reads or writes one key: "Pin", "Session" (an expiry in epoch milliseconds) or
 * "Ip". The methods that take a CommandSender report back with message templates from the plugin
 * config, filling in placeholders such as <player> and <pin>. The methods that take only a Player
 * return raw values for the caller to compare. Nothing is cached between calls.
 */
package tallanor.pin.protect;

import java.io.File;
import java.io.IOException;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class ProtectorUtils {

    /**
     * Creates the file if it is missing, then writes the pin under "Pin". The pinSet message is
     * sent only after the save succeeds; if saving throws, the stack trace is printed and the
     * sender gets no message.
     */
    public static void setPin (CommandSender sender,OfflinePlayer player,String pin) {

        File pinCodeFolder = new File(Main.getInstance().getDataFolder(), File.separator + "PinCode");
        File pinFile = new File(pinCodeFolder, File.separator + player.getUniqueId().toString() + ".yml");

        if (!pinFile.exists()) {
            try {
                // If file creation throws, only a trace is printed, and loading and saving below
                // still run.
                pinFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(pinFile);

        configuration.set("Pin", pin);

        try {
            configuration.save(pinFile);
            sender.sendMessage (config("pinSet").replace("<player>",String.valueOf(player.getName())).replace("<pin>",pin));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the whole file, so any stored Session and Ip are removed along with the pin. The
     * return value of delete is not checked, so pinRemove is sent whenever the file existed.
     */
    public static void removePin (CommandSender sender,OfflinePlayer player) {

        File pinCodeFolder = new File(Main.getInstance().getDataFolder(), File.separator + "PinCode");
        File pinFile = new File(pinCodeFolder, File.separator + player.getUniqueId().toString() + ".yml");

        if (pinFile.exists()) {
            pinFile.delete();
            sender.sendMessage(config("pinRemove").replace("<player>",String.valueOf(player.getName())));
        } else {
            sender.sendMessage (config("pinNotExist").replace("<player>",String.valueOf(player.getName())));
        }

    }

    /**
     * Sends the stored pin to the sender, or pinNotExist if the player has no file.
     */
    public static void checkPin (CommandSender sender,OfflinePlayer player) {
        File pinCodeFolder = new File(Main.getInstance().getDataFolder(), File.separator + "PinCode");
        File pinFile = new File(pinCodeFolder, File.separator + player.getUniqueId().toString() + ".yml");

        if (!pinFile.exists()) {
            sender.sendMessage (config("pinNotExist").replace("<player>",String.valueOf(player.getName())));
        } else {

            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(pinFile);
            sender.sendMessage (config("pinCheck").replace("<player>",String.valueOf(player.getName())).replace("<pin>",configuration.getString("Pin")));

        }
    }

    /**
     * Returns null when the player has no file; otherwise returns whatever is stored under "Pin",
     * which is null if that key is absent.
     */
    public  static  Object checkPinJoin (Player player) {
        File pinCodeFolder = new File(Main.getInstance().getDataFolder(), File.separator + "PinCode");
        File pinFile = new File(pinCodeFolder, File.separator + player.getUniqueId().toString() + ".yml");

        if (!pinFile.exists()) {
            return null;
        } else {
            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(pinFile);
            return configuration.get("Pin");
        }
    }

    /**
     * Unlike checkPinJoin, this skips the existence check and always loads the file, returning its
     * "Pin" value.
     */
    public  static  Object checkPinEnter (Player player) {
        File pinCodeFolder = new File(Main.getInstance().getDataFolder(), File.separator + "PinCode");
        File pinFile = new File(pinCodeFolder, File.separator + player.getUniqueId().toString() + ".yml");
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(pinFile);
        return configuration.get("Pin");
    }

    public static void setSession (Player player,long time,InventoryClickEvent e) {
        File pinCodeFolder = new File(Main.getInstance().getDataFolder(), File.separator + "PinCode");
        File pinFile = new File(pinCodeFolder, File.separator + player.getUniqueId().toString() + ".yml");
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(pinFile);

        // Session expiry as epoch millis; time is given in seconds
        configuration.set("Session", System.currentTimeMillis() + (time  * 1000));

        try {
            configuration.save(pinFile);
        } catch (IOException ef) {
            ef.printStackTrace();
        }

    }

    public static long checkSession (Player player) {
        File pinCodeFolder = new File(Main.getInstance().getDataFolder(), File.separator + "PinCode");
        File pinFile = new File(pinCodeFolder, File.separator + player.getUniqueId().toString() + ".yml");

        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(pinFile);

        // getLong returns 0 when no Session key exists, which is earlier than any current time in
        // epoch milliseconds.
        return configuration.getLong("Session");

    }

    public static String checkIP (Player player) {
        // Address string looks like "host/ip:port"; keep only the ip part
        String ip = player.getAddress().toString().replace("]","").replace("[","");
        ip = ip.split("/")[1];
        // Cutting at the last colon drops only the port, so colons inside an IPv6 address survive.
        // For example, "/[::1]:25565" loses its brackets, then becomes "::1".
        ip = ip.substring(0, ip.lastIndexOf(":"));
        return ip;
    }

    public static Object checkIPYml (Player player) {
        File pinCodeFolder = new File(Main.getInstance().getDataFolder(), File.separator + "PinCode");
        File pinFile = new File(pinCodeFolder, File.separator + player.getUniqueId().toString() + ".yml");

        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(pinFile);


        // Returns the address saved by setIP, or null if none has been saved.
        return configuration.get("Ip");

    }

    public static void setIP (Player player) {
        File pinCodeFolder = new File(Main.getInstance().getDataFolder(), File.separator + "PinCode");
        File pinFile = new File(pinCodeFolder, File.separator + player.getUniqueId().toString() + ".yml");
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(pinFile);

        // Uses the same parsing as checkIP, so the saved value can be compared directly with that
        // method's result.
        String ip = player.getAddress().toString().replace("]","").replace("[","");
        ip = ip.split("/")[1];
        ip = ip.substring(0, ip.lastIndexOf(":"));

        configuration.set("Ip", ip);

        try {
            configuration.save(pinFile);
        } catch (IOException ef) {
            ef.printStackTrace();
        }

    }

    public static String config (String type) {
        // Joins the prefix, a space and Message.<type>, turning each & into the § colour marker.
        // For example, type "pinRemove" reads Message.pinRemove.
        return Main.getInstance().getConfig().getString("Message.pinPrefix").replace("&","§") + " " + Main.getInstance().getConfig().getString("Message." + type).replace("&","§");
    }

}
