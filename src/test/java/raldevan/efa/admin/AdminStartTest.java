/*
 * Start-up tests of the admin client against the ClientFixture server. With no settings file, main
 * opens a SettingsFrame filled with the local host name and ports 5000 and 5001, and its OK stores
 * the values and shows the main window. Stored settings or -ORBInitRef arguments connect straight
 * to the server, and an unreachable naming service leaves adminSH null. -NoAdmin leaves only the
 * Monitoring branch, and the CSV log writes four quoted fields per row. After each test the client
 * is closed and every window is disposed, so no dialog or frame is left over for the next test.
 */
package raldevan.efa.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static raldevan.efa.admin.ClientFixture.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import raldevan.efa.admin.resources.AdminLog;
import raldevan.efa.admin.resources.AdminProperties;

public class AdminStartTest {
	Admin admin;

	/**
	 * admin stays null in tests that never keep a client, and then only the windows are disposed.
	 */
	@After
	public void closeClient() throws Exception {
		if (admin != null)
			close(admin);
		for (java.awt.Window window : java.awt.Window.getWindows())
			window.dispose();
	}

	@Test
	public void firstRunOpensSettingsWithDefaults() throws Exception {
		forgetSettings();
		// forgetSettings deleted the settings file, so main takes the first-run path and shows the
		// defaults.
		Admin.main(new String[0]);
		SettingsFrame settings = window(SettingsFrame.class);
		assertEquals(InetAddress.getLocalHost().getHostName(), settings.hostNameField.getText());
		assertEquals(new Long(5000), settings.portNoField.getValue());
		assertEquals(InetAddress.getLocalHost().getHostName(), settings.eventChannelHostNameTextField.getText());
		assertEquals(new Long(5001), settings.eventChannelPortNoField.getValue());
	}

	@Test
	public void firstRunSetupStoresSettingsAndOpensMainWindow() throws Exception {
		forgetSettings();
		Admin.main(new String[0]);
		final SettingsFrame settings = window(SettingsFrame.class);
		settings.hostNameField.setText("");
		// With a blank host name, OK shows the Enter_a_hostname message instead of storing
		// anything; dialogOf closes it with OK and returns its text.
		assertEquals(RB.getValue("Enter_a_hostname"), dialogOf(new Runnable() {
			public void run() {
				settings.okButtonInitSettings_actionPerformed(null);
			}
		}));
		settings.hostNameField.setText("127.0.0.1");
		settings.portNoField.setValue(new Long(namingPort));
		settings.eventChannelHostNameTextField.setText("127.0.0.1");
		settings.eventChannelPortNoField.setValue(new Long(eventPort));
		// Run through edt so the handler has finished, and settings.admin is set, before the test
		// reads it.
		edt(new Runnable() {
			public void run() {
				settings.okButtonInitSettings_actionPerformed(null);
			}
		});
		admin = settings.admin;
		assertTrue(admin.mainFrame.isShowing());
		assertNotNull(serverNode(admin.mainFrame));
		// A fresh AdminProperties reads the stored file, so these checks prove the ports were
		// written and not only held by the frame.
		AdminProperties props = new AdminProperties(RB);
		props.getParameters();
		assertEquals(new Long(namingPort), props.getPortNo());
		assertEquals(new Long(eventPort), props.getEventChannelPortNo());
	}

	@Test
	public void startWithStoredSettingsListsServersAndEventLogging() throws Exception {
		storeStandInSettings();
		admin = start();
		assertEquals(RB.getValue("eFIRST_archive+_Admin"), admin.mainFrame.getTitle());
		assertNotNull(serverNode(admin.mainFrame));
		assertNotNull(child(admin.mainFrame.serverTree.rootNode, RB.getValue("Monitoring")));
		// The message appears in the status table once the event channel on eventPort has been
		// reached.
		waitForStatus(admin.mainFrame, RB.getValue("Event_logging_enabled"));
	}

	@Test
	public void startWithOrbReferencesUsesThemAlone() throws Exception {
		forgetSettings();
		// With the settings file gone, these two references are the only way the client can find
		// the naming service and the event channel.
		admin = start("-ORBInitRef", "NameService=corbaloc::127.0.0.1:" + namingPort + "/NameService",
				"-ORBInitRef", "DefaultEventChannel=corbaloc::127.0.0.1:" + eventPort + "/DefaultEventChannel");
		assertNotNull(serverNode(admin.mainFrame));
	}

	@Test
	public void startPathsWithoutReachableNamingServiceGiveNoHandler() throws Exception {
		forgetSettings();
		// Three paths each give a null handler: no settings file, stored settings naming a port
		// that freePort has already closed again, and ORB references to that same port.
		assertNull(new Admin(new String[0]).adminSH);
		int deadPort = freePort();
		storeSettings("127.0.0.1", deadPort, "127.0.0.1", eventPort, false);
		assertNull(new Admin(new String[0]).adminSH);
		assertNull(new Admin(new String[] { "-ORBInitRef", "NameService=corbaloc::127.0.0.1:" + deadPort + "/NameService",
				"-ORBInitRef", "DefaultEventChannel=corbaloc::127.0.0.1:" + eventPort + "/DefaultEventChannel" }).adminSH);
	}

	@Test
	public void noAdminShowsOnlyMonitoring() throws Exception {
		storeStandInSettings();
		admin = start("-NoAdmin");
		assertEquals(RB.getValue("eFIRST_archive+_Monitoring"), admin.mainFrame.getTitle());
		assertEquals(1, admin.mainFrame.serverTree.rootNode.getChildCount());
		assertNotNull(child(admin.mainFrame.serverTree.rootNode, RB.getValue("Monitoring")));
	}

	@Test
	public void logFileKeepsOneRowShapePerMessage() throws Exception {
		storeStandInSettings();
		File log = new File(Files.createTempDirectory("log").toFile(), "status.csv");
		admin = start("-logfile=" + log.getPath());
		admin.mainFrame.addStatusMessage("host", SERVER, StatusMessage.WARNING_MESSAGE, "second message", true);
		waitForStatus(admin.mainFrame, "second message");
		List<String> rows = Files.readAllLines(log.toPath());
		// At least the file-created row, the start-up rows and the message added above.
		assertTrue(rows.size() >= 3);
		assertTrue(rows.get(0).endsWith("\"" + RB.getValue("FILE_CREATED") + "\""));
		for (String row : rows)
			assertTrue(row, row.matches("\"[^\"]*\",\"[^\"]*\",\"[0-2]\",\"[^\"]*\""));
		// WARNING_MESSAGE is written as level 1 and the text gets the eFAadmin: prefix; the host
		// argument is not written.
		assertTrue(rows.get(rows.size() - 1).contains("\"" + SERVER + "\",\"1\",\"eFAadmin: second message\""));
	}

	@Test
	public void logRowsKeepTheFirstRowsShape() throws Exception {
		File log = new File(Files.createTempDirectory("log").toFile(), "rows.csv");
		AdminLog adminLog = new AdminLog(RB, new String[] { "-LOGFILE=" + log.getPath() });
		// The double quotes inside the message become single quotes, so say "hi" is stored as say
		// 'hi' and the row keeps its four quoted fields.
		adminLog.logMsg("ts1", "host", "srv", 2, "say \"hi\"");
		adminLog.logMsg("ts2", "host", "srv", 0, "second");
		List<String> rows = Files.readAllLines(log.toPath());
		// The file-created row followed by one row per logMsg call.
		assertEquals(3, rows.size());
		assertEquals("\"ts1\",\"srv\",\"2\",\"say 'hi'\"", rows.get(1));
		assertEquals("\"ts2\",\"srv\",\"0\",\"second\"", rows.get(2));
		// Without a -LOGFILE argument no log file name is set.
		assertFalse(new AdminLog(RB, new String[0]).logFileName.length() > 0);
	}
}
