/*
 * Builds one ItemStack by chained calls that all change the same stack, which build returns
 * itself, so later calls still change it.
 */
package tallanor.pin.protect;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder {

	private ItemStack item;

	public ItemBuilder(Material material) {
		this(material, 1);
	}

	public ItemBuilder(Material material, int amount) {
		item = new ItemStack(material, amount);
	}

	public ItemBuilder durability(short durability) {
		item.setDurability(durability);
		return this;
	}

	public ItemBuilder displayname(String name) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		// Set back because Bukkit's getItemMeta returns a copy.
		item.setItemMeta(meta);
		return this;
	}

	public ItemStack build() {
		return item;
	}
}
