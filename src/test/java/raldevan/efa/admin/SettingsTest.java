/*
 * Exercises the settings window: the empty-host checks, changing the naming host, a failed host
 * change, and turning the event channel off and on. Each test first waits until event logging is
 * reported enabled, because the counts and status checks below rely on the channel being up. Saved
 * values are read back through a fresh AdminProperties, so each check sees what was written and
 * not what the open window holds. The disable test closes and restarts the client to show that the
 * choice survives a restart.
 */
package raldevan.efa.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static raldevan.efa.admin.ClientFixture.*;

import org.junit.Before;
import org.junit.Test;

import raldevan.efa.admin.resources.AdminProperties;

public class SettingsTest extends StartedClient {
	SettingsFrame settings;
	/**
	 * Pressing OK is shared by most tests; the runnable reads the settings field when it runs, so
	 * it acts on whichever frame openSettings opened last.
	 */
	Runnable ok = new Runnable() {
		public void run() {
			settings.okButton_actionPerformed(null);
		}
	};

	@Before
	public void waitForEventLogging() throws Exception {
		waitForStatus(mainFrame, RB.getValue("Event_logging_enabled"));
	}

	/**
	 * The menu action is queued and the test then waits for the SettingsFrame, so settings always
	 * holds the newest window.
	 */
	void openSettings() throws Exception {
		later(new Runnable() {
			public void run() {
				mainFrame.fileSettingsItem_actionPerformed(null);
			}
		});
		settings = window(SettingsFrame.class);
	}

	/**
	 * getParameters loads the stored values, so each call sees what the last save wrote.
	 */
	static AdminProperties props() {
		AdminProperties props = new AdminProperties(RB);
		props.getParameters();
		return props;
	}

	int count(String text) {
		// Splitting with limit -1 keeps trailing empty pieces, so a log holding the text twice,
		// once at its very end, splits into three pieces and gives 2.
		return statusMessages(mainFrame).split(text, -1).length - 1;
	}

	@Test
	public void settingsRefuseEmptyHosts() throws Exception {
		openSettings();
		settings.hostNameField.setText("");
		// The naming host is checked before the event channel host, so the second check is reached
		// only once the first field is filled.
		assertEquals(RB.getValue("Enter_a_hostname"), dialogOf(ok));
		settings.hostNameField.setText("127.0.0.1");
		settings.eventChannelHostNameTextField.setText("");
		assertEquals(RB.getValue("Enter_an_event_channel_hostname"), dialogOf(ok));
		assertTrue(settings.isShowing());
	}

	@Test
	public void changingTheNamingHostLogsOutAndSaves() throws Exception {
		login(mainFrame, "admin", "admin");
		openSettings();
		settings.hostNameField.setText("localhost");
		edt(ok);
		// The window closes and the main frame is enabled again once the change is accepted.
		assertFalse(settings.isShowing());
		assertTrue(mainFrame.isEnabled());
		waitForStatus(mainFrame, RB.getValue("Changed_Host") + ": localhost");
		// Changing the naming host logs the user out and clears the server's branches.
		assertFalse(mainFrame.adminSH.isServerLoggedIn(SERVER));
		assertEquals(0, serverNode(mainFrame).getChildCount());
		assertEquals("localhost", props().getHostname());
	}

	@Test
	public void failedHostChangeIsReportedOnEveryOk() throws Exception {
		openSettings();
		// A free port, where nothing listens, makes the host change fail.
		settings.portNoField.setValue(new Long(freePort()));
		String failed = RB.getValue("Failed_to_connect_to_host") + ": ";
		String first = dialogOf(ok);
		// The message must carry a real cause after the colon, not the word null.
		assertTrue(first, first.startsWith(failed) && !first.equals(failed + "null"));
		assertTrue(dialogOf(ok).startsWith(failed));
		assertTrue(settings.isShowing());
		// The failed port is not saved; the stored value is still the naming port.
		assertEquals(new Long(namingPort), props().getPortNo());
	}

	@Test
	public void changingTheEventChannelReconnectsOnlyWhenChanged() throws Exception {
		openSettings();
		settings.eventChannelHostNameTextField.setText("localhost");
		int enabled = count(RB.getValue("Event_logging_enabled"));
		edt(ok);
		// A changed event channel host reconnects, which logs Event_logging_enabled exactly once
		// more.
		assertEquals(enabled + 1, count(RB.getValue("Event_logging_enabled")));
		assertEquals("localhost", props().getEventChannelHostname());
		openSettings();
		// OK with nothing changed closes the window without a second reconnect, so the count stays
		// the same.
		edt(ok);
		assertFalse(settings.isShowing());
		assertEquals(enabled + 1, count(RB.getValue("Event_logging_enabled")));
	}

	@Test
	public void disabledEventChannelStaysDisabledAfterRestartUntilReenabled() throws Exception {
		openSettings();
		settings.disableEventChannelCheckBox.setSelected(true);
		// Ticking the box raises a warning before anything is saved.
		assertEquals(RB.getValue("Disabling_the_event_channel_will_disable_media_requests_and_server_messages"),
				dialogOf(new Runnable() {
					public void run() {
						settings.disableEventChannelCheckBox_actionPerformed(null);
					}
				}));
		edt(ok);
		waitForStatus(mainFrame, RB.getValue("Event_logging_disabled"));
		assertTrue(props().getEventChannelDisabled());
		// The client is closed and started again so that the disabled flag must be read back from
		// storage.
		close(admin);

		admin = start();
		mainFrame = admin.mainFrame;
		waitForStatus(mainFrame, RB.getValue("Event_logging_disabled"));
		// After the restart, logging is never reported enabled while the flag is set.
		assertFalse(statusMessages(mainFrame).contains(RB.getValue("Event_logging_enabled")));
		openSettings();
		settings.disableEventChannelCheckBox.setSelected(false);
		// Unticking goes through the same action handler, but without a dialog to wait for.
		edt(new Runnable() {
			public void run() {
				settings.disableEventChannelCheckBox_actionPerformed(null);
			}
		});
		edt(ok);
		waitForStatus(mainFrame, RB.getValue("Event_logging_enabled"));
		assertFalse(props().getEventChannelDisabled());
	}
}
