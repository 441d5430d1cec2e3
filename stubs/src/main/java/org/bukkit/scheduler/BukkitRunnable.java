// Stand-in of the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
	private long due, period;
	private boolean cancelled;

	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		return runTaskTimer(plugin, delay, -1);
	}

	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		this.period = period;
		due = ((StandInServer) Bukkit.getServer()).schedule(this, delay);
		return this;
	}

	public void cancel() {
		cancelled = true;
	}

	/** Runs the task when it falls due at this tick; false once it is done or cancelled. */
	public boolean runWhenDue(long tick) {
		if (!cancelled && tick == due) {
			run();
			due += period;
		}
		return !cancelled && due > tick;
	}
}
