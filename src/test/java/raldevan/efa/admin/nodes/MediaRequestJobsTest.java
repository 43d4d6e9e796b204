/*
 * Drives the Media Requests panel: requests are injected through standIn().command as a state
 * name, a media ID and a device, and then the table, the row colours, the window title and the
 * tree label are checked. Rows are read through cell(), which returns the ColorText held in the
 * table model; column 0 carries the colour, 1 the media ID, 2 the device and 3 the translated
 * state. Double-clicking a row opens a dialog whose answer moves the request to a new state or
 * deletes rows. flagged() checks that the title and the label agree on whether any of the WAITING
 * states is open.
 */
package raldevan.efa.admin.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static raldevan.efa.admin.ClientFixture.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import raldevan.efa.admin.LoggedInClient;

public class MediaRequestJobsTest extends LoggedInClient {
	/**
	 * The states whose rows count as open requests; they turn red and raise the new-requests flag.
	 */
	static final List<String> WAITING = Arrays.asList("PREPARE", "LOAD", "UNLOAD", "REGISTER");
	MediaRequestNodeLabel media;

	@Before
	public void openMediaRequests() throws Exception {
		media = (MediaRequestNodeLabel) child(serverNode(mainFrame), RB.getValue("Media_Requests"));
		// The branch is selected first so its table exists and is shown before requests arrive.
		select(mainFrame, media);
	}

	@Test
	public void incomingRequestWaitsInTheTableTitleAndLabel() throws Exception {
		waitForStatus(mainFrame, RB.getValue("Media_Requests_enabled"));
		assertFalse(flagged());
		standIn().command("LOAD 4101 drive41");
		waitForRows(1);
		// Columns 1 to 3 hold the ID, the device and the state's translated text.
		assertEquals("4101 drive41 " + RB.getValue("LOAD"), cell(0, 1).text + " " + cell(0, 2).text + " " + cell(0, 3).text);
		assertEquals(Color.red, cell(0, 0).color);
		assertTrue(flagged());
	}

	@Test
	public void acknowledgedRequestIsCompletedByTheServer() throws Exception {
		standIn().command("LOAD 4201 drive42");
		waitForRows(1);
		doubleClick(0);
		assertEquals(RB.getValue("Media_request_ID") + " 4201 " + RB.getValue("Device_Name") + " drive42 "
				+ RB.getValue("Media_request_state") + " " + RB.getValue("LOAD"), dialogLabels());
		// Cancel leaves the state as it was.
		answer(RB.getValue("Cancel"));
		assertEquals(RB.getValue("LOAD"), cell(0, 3).text);
		doubleClick(0);
		answer(RB.getValue("Acknowledge"));
		// Acknowledging answers the server, which moves the row to COMPLETED; the row then turns
		// green and the flag clears.
		waitForState(0, "COMPLETED");
		assertEquals(Color.green, cell(0, 0).color);
		assertFalse(flagged());
	}

	@Test
	public void deleteSelectedRemovesAFinishedRow() throws Exception {
		standIn().command("COMPLETED 4301 drive43");
		standIn().command("COMPLETED 4302 drive43");
		waitForRows(2);
		// A finished row opens the delete dialog instead of the request details.
		doubleClick(1);
		assertEquals(RB.getValue("Delete_COMPLETED_and_CANCELLED_media_requests"), dialogLabels());
		answer(RB.getValue("Delete_SELECTED"));
		assertEquals(1, rows());
		assertEquals("4301", cell(0, 1).text);
	}

	@Test
	public void rowIsReplacedOnlyForTheSameMediaIdAndDevice() throws Exception {
		standIn().command("LOAD 4401 drive44");
		// The same ID on another device, or another ID on the same device, each add a row; only a
		// match on both replaces one.
		standIn().command("LOAD 4401 other44");
		standIn().command("LOAD 4402 drive44");
		waitForRows(3);
		standIn().command("UNLOAD 4401 other44");
		waitForState(1, "UNLOAD");
		assertEquals(3, rows());
		assertEquals(RB.getValue("LOAD"), cell(0, 3).text);
		assertEquals(RB.getValue("LOAD"), cell(2, 3).text);
	}

	/** Of all states only the four waiting ones are red, flagged and cancelled to their own _CANCEL; Delete ALL keeps _OK rows. */
	@Test
	public void waitingStatesAndWhatDeleteAllKeeps() throws Exception {
		// States 0 to 12 by CORBA ordinal each get one row with media IDs 4500 to 4512, so row n
		// holds state n.
		for (int i = 0; i < 13; i++)
			standIn().command(corba.EFA.MediaRequestState.from_int(i) + " " + (4500 + i) + " drive45");
		waitForRows(13);
		for (int row = 0; row < 13; row++)
			assertEquals(cell(row, 3).text, waiting(row), Color.red.equals(cell(row, 0).color));
		// Exactly the four waiting states count as uncompleted.
		assertEquals(4, media.getNoOfUncompleteMediaRequests());
		assertTrue(flagged());
		for (int row = 0; row < 13; row++)
			if (waiting(row)) {
				// Deleting a waiting row cancels it, and the row moves to the state name with
				// _CANCEL added; LOAD, for example, becomes LOAD_CANCEL.
				String state = corba.EFA.MediaRequestState.from_int(row) + "_CANCEL";
				doubleClick(row);
				answer(RB.getValue("Delete"));
				waitForState(row, state);
			}
		assertFalse(flagged());
		doubleClick(12);
		// Delete ALL removes the finished rows; what is left must be the four _OK states, in row
		// order.
		answer(RB.getValue("Delete_ALL"));
		StringBuilder kept = new StringBuilder();
		for (int row = 0; row < rows(); row++)
			kept.append(cell(row, 3).text).append(' ');
		assertEquals(RB.getValue("PREPARE_OK") + " " + RB.getValue("LOAD_OK") + " " + RB.getValue("UNLOAD_OK") + " "
				+ RB.getValue("REGISTER_OK") + " ", kept.toString());
	}

	// ---- helpers ----

	boolean waiting(int row) {
		// The row index stands for the state ordinal because rows were added in ordinal order.
		return WAITING.contains(corba.EFA.MediaRequestState.from_int(row).toString());
	}

	int rows() {
		return media.mediaTable.getModel().getRowCount();
	}

	MediaRequestNodeLabel.ColorText cell(int row, int column) {
		return (MediaRequestNodeLabel.ColorText) media.mediaTable.getModel().getValueAt(row, column);
	}

	void waitForRows(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows() == count;
			}
		});
	}

	void waitForState(final int row, final String state) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The check compares against the translated text, since the table shows RB values
				// and not raw state names.
				return cell(row, 3).text.equals(RB.getValue(state));
			}
		});
	}

	/** The title flag and the red Media_Requests label agree, as both follow the waiting rows. */
	boolean flagged() throws Exception {
		final boolean[] red = new boolean[1];
		edt(new Runnable() {
			public void run() {
				// Asks the tree's renderer for the component it would draw for the media node and
				// reads its foreground; this runs on the event thread, as Swing components are
				// meant to be used there.
				red[0] = Color.red.equals(mainFrame.serverTree.getCellRenderer()
						.getTreeCellRendererComponent(mainFrame.serverTree, media, false, false, true, 0, false).getForeground());
			}
		});
		boolean title = mainFrame.getTitle().contains(RB.getValue("NEW_MEDIA_REQUESTS"));
		// The title and the label must agree, and the title's answer is returned.
		assertEquals(title, red[0]);
		return title;
	}

	/** Double-clicks the row as the user does; the dialog it opens stays for answer(...). */
	void doubleClick(final int row) {
		later(new Runnable() {
			public void run() {
				JTable table = media.mediaTable;
				table.setRowSelectionInterval(row, row);
				// A MOUSE_CLICKED event with a click count of 2 is a double click; it is queued so
				// the test thread stays free to wait for the dialog it opens.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 2, false));
			}
		});
	}

	/** The texts of the labels in the open dialog, joined by spaces. */
	String dialogLabels() throws Exception {
		final JOptionPane[] pane = new JOptionPane[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls every window for a showing JDialog that holds a JOptionPane, until one
				// appears.
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing())
						pane[0] = find(((JDialog) window).getContentPane(), JOptionPane.class);
				return pane[0] != null;
			}
		});
		StringBuilder text = new StringBuilder();
		// The dialog's message is a JPanel of JLabels, and their texts are joined so that one
		// string can be compared.
		for (Component label : ((JPanel) pane[0].getMessage()).getComponents())
			text.append(text.length() > 0 ? " " : "").append(((JLabel) label).getText());
		return text.toString();
	}
}
