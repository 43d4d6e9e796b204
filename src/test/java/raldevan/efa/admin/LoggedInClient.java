package raldevan.efa.admin;

import static org.junit.Assert.*;
import static raldevan.efa.admin.ClientFixture.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;

import corba.EFA.SecurityRule;
import raldevan.efa.admin.nodes.DefaultTreeNode;
import raldevan.efa.admin.nodes.ObjectNode;

/** A client logged in as admin, and the steps the object, group and security jobs share. */
public abstract class LoggedInClient extends StartedClient {
	@Before
	public void login() throws Exception {
		ClientFixture.login(mainFrame, "admin", "admin");
	}

	@After
	public void allowEverything() throws Exception {
		mainFrame.adminSH.setSecurityRules(SERVER, new SecurityRule[0]);
	}

	protected DefaultTreeNode branch(String key) {
		return child(serverNode(mainFrame), RB.getValue(key));
	}

	/** An object made on the server, as its node appears once "Objects" is selected. */
	protected ObjectNode object(String name) throws Exception {
		mainFrame.adminSH.addObject(name, "DocumentAdaptor", SERVER);
		DefaultTreeNode objects = branch("Objects");
		select(mainFrame, objects);
		return (ObjectNode) child(objects, name);
	}

	/** Clicks the Edit menu item "<key>...", as the user picks it. */
	protected void pickDots(String key) {
		for (Component item : mainFrame.editMenu.getMenuComponents())
			if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(RB.getValue(key) + "...")) {
				later(((JMenuItem) item)::doClick);
				return;
			}
		fail(key + "... is not in the Edit menu");
	}

	/** The details pane's table, whose first column is headed by the key. */
	protected JTable details(String firstColumnKey) {
		JTable table = (JTable) ((JScrollPane) mainFrame.detailsPanel.getComponent(0)).getViewport().getView();
		assertEquals(RB.getValue(firstColumnKey), table.getColumnName(0));
		return table;
	}

	protected static List<Object> names(JTable table) {
		List<Object> names = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++)
			names.add(table.getValueAt(row, 0));
		return names;
	}

	protected static void selectRow(JTable table, String name) {
		int row = names(table).indexOf(name);
		table.setRowSelectionInterval(row, row);
	}
}
