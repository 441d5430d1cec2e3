/*
 * Tests the PIN plugin end to end on a StandInServer: each test gets a fresh temporary root, loads
 * the compiled plugin from target/classes and has the player admin online. Console lines play
 * joins, commands, pad clicks, moves and waits, and run returns only what they print, without
 * colour codes. Ticks pass only through "wait" lines, so anything the plugin schedules shows only
 * after one.
 */
package tallanor.pin.protect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Console lines on the stand-in server, with the plugin loaded from target/classes as from its jar. */
class ProtectorTest {

	/**
	 * JUnit gives each test a new empty folder, so no config or PIN file carries over between
	 * tests.
	 */
	@TempDir
	File root;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void enable() throws Exception {
		// Autoflush puts each printed line into out at once, and the constructor also makes this
		// the server that Bukkit's static calls reach.
		server = new StandInServer(root, new PrintStream(out, true, "UTF-8"));
		// The folder is read relative to the working directory, so the main code must be compiled
		// before the tests run.
		server.load(new File("target/classes"));
		run("join admin");
	}

	/** What the lines print, without colour codes. */
	private String run(String... lines) throws Exception {
		// Cleared first so the result holds only the output of these lines.
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		// Drops each section sign and the code after it, so "§aPIN accepted" becomes "PIN
		// accepted".
		return new String(out.toByteArray(), StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
	}

	private String enter(String player, String pin) throws Exception {
		for (char digit : pin.toCharArray()) {
			// Digit d becomes i = d - 1 on a three-wide grid that starts at slot 12 with rows nine
			// slots apart: 5 gives 12 + 9 + 1 = 22, and only digits 1 to 9 are on the pad.
			run("click " + player + " " + (12 + (digit - '1') / 3 * 9 + (digit - '1') % 3));
		}
		// Slot 41 is ENTER, and the five ticks let any scheduled result appear.
		return run("click " + player + " 41", "wait 5");
	}

	private void openPad() throws Exception {
		// Ends one tick after a PIN holder joins, which is when the tests see the pad open.
		run("chat admin /pin set alice 1234", "join alice", "wait 1");
	}

	private File pinFile(String player) {
		// The file is named by the UUID that StandInServer derives from the name.
		return new File(root, "plugins/PinProtector/PinCode/" + server.getOfflinePlayer(player).getUniqueId() + ".yml");
	}

	private String configure(String path, Object value) throws Exception {
		File file = new File(root, "plugins/PinProtector/config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		config.set(path, value);
		config.save(file);
		return run("chat admin /pin reload");
	}

	@Test
	void enablesWithItsConfigPinFolderAndCommand() {
		assertTrue(new File(root, "plugins/PinProtector/config.yml").isFile());
		assertTrue(new File(root, "plugins/PinProtector/PinCode").isDirectory());
		assertNotNull(server.getPluginCommand("pin"));
	}

	@Test
	void setStoresThePinOfOnlineAndOfflinePlayers() throws Exception {
		assertTrue(run("join alice", "chat admin /pin set alice 1234").contains("[admin] [Pin] The PIN of alice is now 1234."));
		assertTrue(run("chat admin /pin set bob 42").contains("The PIN of bob is now 42."));
		assertTrue(run("join bob", "wait 1").contains("bob sees Enter your PIN"));
		// Neither a PIN that can't be entered nor a non-number is stored.
		assertTrue(run("chat admin /pin set carol 105").contains("[admin] 105 can not be entered on the PIN pad."));
		assertTrue(run("chat admin /pin set carol 4x").contains("[admin] 4x does not look like a integer to me."));
		assertFalse(pinFile("carol").exists());
	}

	@Test
	void checkAndRemoveTellWhetherAPinExists() throws Exception {
		run("chat admin /pin set alice 1234");
		assertTrue(run("chat admin /pin check alice").contains("The PIN of alice is 1234."));
		assertTrue(run("chat admin /pin remove alice").contains("The PIN of alice was removed."));
		assertFalse(pinFile("alice").exists());
		// Two matches split the output into three pieces, which gives a count of 2.
		assertEquals(2, run("chat admin /pin check alice", "chat admin /pin remove alice").split("alice has no PIN").length - 1);
	}

	@Test
	void reloadRereadsTheEditedConfig() throws Exception {
		assertTrue(configure("Message.pinNotExist", "nobody").contains("[admin] [Pin] Configuration reloaded."));
		assertTrue(run("chat admin /pin check bob").contains("[admin] [Pin] nobody"));
	}

	@Test
	void helpAnswersAWrongNumberOfArguments() throws Exception {
		for (String command : new String[] { "/pin", "/pin set alice", "/pin check", "/pin remove a b" }) {
			assertTrue(run("chat admin " + command).contains("[admin] /pin reload - reread config.yml"), command);
		}
	}

	@Test
	void onlyAllowedPlayersMayUseThePinCommand() throws Exception {
		run("join alice");
		assertEquals("[alice] [Pin] You may not use this command.", run("chat alice /pin set alice 1234").trim());
		assertFalse(pinFile("alice").exists());
	}

	@Test
	void aPlayerWithAPinIsBlindedAndGetsThePad() throws Exception {
		// Without a PIN, nothing changes in five ticks.
		assertEquals("dave joined\ndave at 0.0 64.0 0.0, effects [], inventory none", run("join dave", "wait 5", "look dave").trim());
		run("chat admin /pin set alice 1234");
		String pad = run("join alice", "wait 1", "look alice");
		assertTrue(pad.contains("alice sees Enter your PIN (54 slots)"));
		for (String slot : "12: 1,13: 2,14: 3,21: 4,22: 5,23: 6,30: 7,31: 8,32: 9,39: CLEAR,41: ENTER".split(",")) {
			// Matches one line of StandInInventory's listing: the slot number, then the label.
			assertTrue(pad.contains("\n  " + slot + " ("), slot);
		}
		assertTrue(pad.contains("effects [BLINDNESS], inventory Enter your PIN"));
		run("quit alice", "chat admin /pin remove alice");
		// The join copies effects to the new entity, so the empty list shows that the plugin
		// removed the blindness.
		assertTrue(run("join alice", "wait 5", "look alice").contains("effects [], inventory none"));
	}

	@Test
	void enterAcceptsTheRightPinAndKicksForAWrongOne() throws Exception {
		openPad();
		// CLEAR empties the entry, so 1234 below is typed from scratch.
		run("click alice 12", "click alice 39");
		String accepted = enter("alice", "1234") + run("look alice");
		assertTrue(accepted.contains("[alice] [Pin] PIN accepted."));
		assertTrue(accepted.contains("effects [], inventory none"));
		run("quit alice", "join alice", "wait 1");
		assertTrue(enter("alice", "9").contains("alice was kicked: [Pin] Wrong PIN 9"));
	}

	@Test
	void everyClickAndDragInThePadIsCancelled() throws Exception {
		openPad();
		// A right click, a click outside the keys and a drag are all refused.
		assertEquals("click cancelled\nclick cancelled\ndrag cancelled", run("click alice 12 right", "click alice 0", "drag alice 12").trim());
	}

	@Test
	void closingThePadReopensIt() throws Exception {
		openPad();
		run("close alice");
		// The pad stays shut for four ticks and comes back on the fifth.
		assertTrue(run("wait 4", "look alice").contains("inventory none"));
		assertTrue(run("wait 1").contains("alice sees Enter your PIN"));
	}

	@Test
	void whileThePadWaitsMovesAreUndoneAndCommandsKick() throws Exception {
		openPad();
		assertTrue(run("move alice 5 64 5", "look alice").contains("alice at 0.0 64.0 0.0"));
		assertTrue(run("chat alice /pin check alice").contains("alice was kicked: [Pin] Wrong PIN"));
	}

	@Test
	void aSessionSkipsThePadOnRejoinFromTheSameAddress() throws Exception {
		configure("Protect.Session.enable", true);
		// The third word of join sets the address that the session is tied to.
		run("chat admin /pin set alice 1234", "join alice ::2", "wait 1");
		enter("alice", "1234");
		String rejoin = run("quit alice", "join alice ::2", "wait 5");
		assertTrue(rejoin.contains("Your session ends in 29 minutes"));
		assertFalse(rejoin.contains("sees"));
		assertTrue(run("quit alice", "join alice ::3", "wait 1").contains("alice sees"));
		YamlConfiguration file = YamlConfiguration.loadConfiguration(pinFile("alice"));
		// Setting Session to 0 in the PIN file ends the session, so even the same address sees the
		// pad again.
		file.set("Session", 0);
		file.save(pinFile("alice"));
		assertTrue(run("quit alice", "join alice ::2", "wait 1").contains("alice sees"));
	}

	@Test
	void withAuthMeThePadWaitsForTheLogin() throws Exception {
		configure("Protect.AuthMe", true);
		assertFalse(run("chat admin /pin set alice 1234", "join alice", "wait 20").contains("sees"));
		run("quit alice", "wait 5");
		// Quitting before login leaves no scheduled task.
		assertTrue(server.tasks.isEmpty());
		run("join alice");
		assertTrue(run("login alice", "wait 5").contains("alice sees Enter your PIN"));
	}

	@Test
	void quittingClearsThePendingEntry() throws Exception {
		openPad();
		// The digit typed before quitting is forgotten.
		run("click alice 12", "quit alice", "join alice", "wait 1");
		assertTrue(enter("alice", "1234").contains("PIN accepted."));
	}
}
