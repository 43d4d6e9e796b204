/*
 * Tests the Modify Security Rules frame. Rules edited in its table are saved to the server and
 * listed in the details table, and a saved deny rule then makes the client refuse the job it
 * covers. The second test checks that a cell still being edited stays with its own rule when rows
 * are moved or deleted.
 */
package raldevan.efa.admin.userframes;

import static org.junit.Assert.*;
import static raldevan.efa.admin.ClientFixture.*;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Test;

import corba.EFA.SecurityRule;
import raldevan.efa.admin.LoggedInClient;
import raldevan.efa.admin.nodes.DefaultTreeNode;
import raldevan.efa.admin.nodes.ObjectNode;

public class SecurityJobsTest extends LoggedInClient {
	@Test
	public void deniedRuleIsShownAndBlocksModifyObject() throws Exception {
		ObjectNode node = object("J40Object");
		DefaultTreeNode rules = branch("Security_Rules");
		select(mainFrame, rules);
		pickDots("Modify_Security_Rules");
		final ModifySecurityRulesFrame frame = window(ModifySecurityRulesFrame.class);
		edt(() -> {
			JTable table = frame.securityRulesTable;
			// Only the user, job and object columns are set. The saved rule comes back with false
			// in its fourth column.
			table.setValueAt("admin", 0, 0);
			table.setValueAt("CreateObject", 0, 1);
			table.setValueAt("J40Object", 0, 2);
			frame.okButton_actionPerformed(null);
		});
		waitForStatus(mainFrame, RB.getValue("Modified_Security_Rules"));
		select(mainFrame, rules);
		JTable shown = details("User");
		assertEquals("admin CreateObject J40Object false", shown.getValueAt(0, 0) + " " + shown.getValueAt(0, 1) + " "
				+ shown.getValueAt(0, 2) + " " + shown.getValueAt(0, 3));
		select(mainFrame, node);
		pickDots("Modify_Object");
		// The deny rule on CreateObject for J40Object is expected to refuse Modify Object, and no
		// Modify Object frame is left showing.
		assertTrue(answer(0).startsWith(RB.getValue("Cannot_modify_object")));
		assertNull(showing(ModifyObjectFrame.class));
	}

	@Test
	public void cellBeingEditedStaysWithItsRuleWhenRowsMoveOrGo() throws Exception {
		// The three rules differ only in their allow flag: true, then false, then false.
		mainFrame.adminSH.setSecurityRules(SERVER, new SecurityRule[] { new SecurityRule("*", "*", "*", true),
				new SecurityRule("*", "*", "*", false), new SecurityRule("*", "*", "*", false) });
		select(mainFrame, branch("Security_Rules"));
		pickDots("Modify_Security_Rules");
		final ModifySecurityRulesFrame frame = window(ModifySecurityRulesFrame.class);
		edt(() -> {
			JTable table = frame.securityRulesTable;
			table.setRowSelectionInterval(0, 0);
			table.editCellAt(0, 0);
			((JComboBox) table.getEditorComponent()).setSelectedItem("admin");
			// Down moves row 0, which still has its admin edit open, to row 1, so the rows become
			// false, admin true, false.
			frame.downButton_actionPerformed(null);
			table.setRowSelectionInterval(2, 2);
			table.editCellAt(2, 0);
			((JComboBox) table.getEditorComponent()).setSelectedItem("operator");
			// Delete removes row 2 together with its unsaved operator edit. The server is left
			// with "* false" and then "admin true".
			frame.delete_actionPerformed(null);
			frame.okButton_actionPerformed(null);
		});
		waitForStatus(mainFrame, RB.getValue("Modified_Security_Rules"));
		SecurityRule[] rules = mainFrame.adminSH.getSecurityRules(SERVER);
		assertEquals(2, rules.length);
		assertEquals("* false", rules[0].user + " " + rules[0].allow);
		assertEquals("admin true", rules[1].user + " " + rules[1].allow);
	}
}
