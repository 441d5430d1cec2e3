// Stand-in of the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryInteractEvent {
	private final int slot;
	private final ClickType click;

	public InventoryClickEvent(Inventory inventory, HumanEntity player, int slot, ClickType click) {
		super(inventory, player);
		this.slot = slot;
		this.click = click;
	}

	public int getRawSlot() {
		return slot;
	}

	public ClickType getClick() {
		return click;
	}
}
