/*
 * Covers creating, modifying and deleting object groups through the client's frames, then checks
 * both the tree and the server. For the modify and delete tests the groups and objects are made
 * directly through adminSH, so only the step under test goes through the user interface. Each name
 * is unique to its test, so tests on the same server do not see each other's groups.
 */
package raldevan.efa.admin.userframes;

import static org.junit.Assert.*;
import static raldevan.efa.admin.ClientFixture.*;

import java.util.Arrays;

import org.junit.Test;

import corba.EFA.ObjectGroup;
import raldevan.efa.admin.LoggedInClient;
import raldevan.efa.admin.nodes.DefaultTreeNode;

public class ObjectGroupJobsTest extends LoggedInClient {
	@Test
	public void newGroupIsListedAndOpensModifyFrame() throws Exception {
		DefaultTreeNode groups = branch("Object_Groups");
		select(mainFrame, groups);
		pickDots("New_Object_Group");
		final AddObjectGroupFrame frame = window(AddObjectGroupFrame.class);
		// A name of a single space is refused as empty, just as a blank one would be.
		edt(() -> frame.objectGroupNameField.setText(" "));
		assertEquals(RB.getValue("Please_enter_the_object_group_name"), dialogOf(() -> frame.okButton_actionPerformed(null)));
		edt(() -> {
			frame.objectGroupNameField.setText("J25Group");
			frame.okButton_actionPerformed(null);
		});
		// Adding a group opens the modify frame for it at once, and cancelling that frame still
		// keeps the new group.
		final ModifyObjectGroupFrame modify = window(ModifyObjectGroupFrame.class);
		assertEquals("J25Group", modify.node.nodeName);
		edt(() -> modify.cancelButton_actionPerformed(null));
		waitForStatus(mainFrame, RB.getValue("Added_object_group") + ": J25Group");
		// Selecting the branch again refreshes the tree and the details table.
		select(mainFrame, groups);
		assertNotNull(child(groups, "J25Group"));
		assertTrue(names(details("Object_Group_Name")).contains("J25Group"));
	}

	@Test
	public void modifyGroupMovesMembersInAndOut() throws Exception {
		mainFrame.adminSH.addObject("J26In", "DocumentAdaptor", SERVER);
		mainFrame.adminSH.addObject("J26Out", "DocumentAdaptor", SERVER);
		ObjectGroup group = mainFrame.adminSH.addObjectGroup(SERVER, "J26Group");
		group.AddObject("J26Out");
		DefaultTreeNode groups = branch("Object_Groups");
		select(mainFrame, groups);
		select(mainFrame, child(groups, "J26Group"));
		// Only the member added before the frame opened is listed.
		assertEquals(Arrays.asList("J26Out"), names(details("Object_Name")));
		pickDots("Modify_Object_Group");
		final ModifyObjectGroupFrame frame = window(ModifyObjectGroupFrame.class);
		edt(() -> {
			// Moves J26In into the group and J26Out out of it, then saves, all in one event-thread
			// step.
			selectRow(frame.objectsTable, "J26In");
			frame.addObjectButton_actionPerformed(null);
			selectRow(frame.selectedObjectsTable, "J26Out");
			frame.removeObjectButton_actionPerformed(null);
			frame.okButton_actionPerformed(null);
		});
		waitForStatus(mainFrame, RB.getValue("Modified_object_group") + ": J26Group");
		// The members are read back from the server's group object, not from the frame.
		assertEquals(Arrays.asList("J26In"), Arrays.asList(group.ListObjects()));
		assertEquals(Arrays.asList("J26In"), names(details("Object_Name")));
	}

	@Test
	public void deleteGroupRemovesItsNode() throws Exception {
		mainFrame.adminSH.addObjectGroup(SERVER, "J27Group");
		DefaultTreeNode groups = branch("Object_Groups");
		select(mainFrame, groups);
		select(mainFrame, child(groups, "J27Group"));
		pick(mainFrame, "Delete");
		assertTrue(answer(RB.getValue("Yes")).startsWith(RB.getValue("Are_you_sure_you_want_to_delete_the_object_group") + " J27Group"));
		waitForStatus(mainFrame, RB.getValue("Deleted_object_group") + ": J27Group");
		assertNull(child(groups, "J27Group"));
		assertFalse(Arrays.asList(mainFrame.adminSH.getObjectGroups(SERVER)).contains("J27Group"));
	}
}
