/*
 * Checks the status table: a message sent through the event channel comes back tagged with the
 * logged-in user, and the severity menu hides and restores rows. Filtering sets the three check
 * items on the event thread and then calls the filter action, the same order a user's menu clicks
 * follow.
 */
package raldevan.efa.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static raldevan.efa.admin.ClientFixture.*;

import org.junit.Test;

public class StatusTest extends StartedClient {

	@Test
	public void statusMessageComesBackThroughTheEventChannel() throws Exception {
		login(mainFrame, "operator", "operator");
		// Sent with true rather than added locally, so the row appearing shows the round trip
		// through the channel.
		mainFrame.addStatusMessage("someHost", SERVER, StatusMessage.ERROR_MESSAGE, "disk full", true);
		waitForStatus(mainFrame, "Error eFAadmin: disk full (by operator)");
		// Column 2 holds the receiving client's own host name, not the someHost passed in.
		assertEquals(mainFrame.hostName, ((MainFrame.ColorText) mainFrame.statusTable.getModel().getValueAt(0, 2)).text);
	}

	void filter(final boolean infos, final boolean warnings, final boolean errors) throws Exception {
		edt(new Runnable() {
			public void run() {
				mainFrame.infoMenuItem.setSelected(infos);
				mainFrame.warningMenuItem.setSelected(warnings);
				mainFrame.errorMenuItem.setSelected(errors);
				mainFrame.filterItem_actionPerformed(null);
			}
		});
	}

	@Test
	public void severityFilterHidesAndRestoresRows() throws Exception {
		mainFrame.addLocalStatusMessage("h", SERVER, StatusMessage.INFO_MESSAGE, "an info", false);
		mainFrame.addLocalStatusMessage("h", SERVER, StatusMessage.WARNING_MESSAGE, "a warning", false);
		mainFrame.addLocalStatusMessage("h", SERVER, StatusMessage.ERROR_MESSAGE, "an error", false);
		// Level 3 lies past the three known levels; its row must stay hidden even when every level
		// is selected.
		mainFrame.addLocalStatusMessage("h", SERVER, 3, "out of range", false);
		filter(false, true, false);
		String shown = statusMessages(mainFrame);
		assertTrue(shown.contains("a warning"));
		assertFalse(shown.contains("an info") || shown.contains("an error"));
		filter(true, true, true);
		shown = statusMessages(mainFrame);
		assertTrue(shown.contains("an info") && shown.contains("a warning") && shown.contains("an error"));
		assertFalse(shown.contains("out of range"));
	}
}
