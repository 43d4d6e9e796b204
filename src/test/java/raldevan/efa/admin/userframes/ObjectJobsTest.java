/*
 * Covers objects through the client's frames: adding one, changing its settings and index list,
 * adding and deleting fields, and deleting objects and indexes. Objects come from object(...) and
 * are selected before Modify or Delete is picked, since those entries act on the selected node.
 * Results are read back from the node's ObjectDefinition, so each check sees what the server
 * stored. Nested frames open in order, ModifyObjectFrame, then AddIndexFrame, then
 * IndexSettingsFrame or AddFieldFrame, and each one is found by waiting for its window.
 */
package raldevan.efa.admin.userframes;

import static org.junit.Assert.*;
import static raldevan.efa.admin.ClientFixture.*;

import java.util.Arrays;

import org.junit.Test;

import corba.EFA.IndexDef;
import corba.EFA.ObjectDefinition;
import raldevan.efa.admin.LoggedInClient;
import raldevan.efa.admin.nodes.DefaultTreeNode;
import raldevan.efa.admin.nodes.ObjectNode;

public class ObjectJobsTest extends LoggedInClient {
	/**
	 * Selects the node, picks Modify_Object and waits for its frame.
	 */
	ModifyObjectFrame modify(ObjectNode node) throws Exception {
		select(mainFrame, node);
		pickDots("Modify_Object");
		return window(ModifyObjectFrame.class);
	}

	@Test
	public void newObjectIsListedAndOpensModifyFrame() throws Exception {
		DefaultTreeNode objects = branch("Objects");
		select(mainFrame, objects);
		pickDots("New_Object");
		final AddObjectFrame frame = window(AddObjectFrame.class);
		// A name of only spaces counts as no name.
		edt(() -> frame.ObjectNameField.setText("  "));
		assertEquals(RB.getValue("Please_enter_the_object_name"), dialogOf(() -> frame.okButton_actionPerformed(null)));
		edt(() -> {
			frame.ObjectNameField.setText("J17Object");
			frame.objectAdaptorComboBox.setSelectedItem("ImageAdaptor");
			frame.okButton_actionPerformed(null);
		});
		final ModifyObjectFrame modify = window(ModifyObjectFrame.class);
		assertEquals("J17Object", modify.node.nodeName);
		edt(() -> modify.cancelButton_actionPerformed(null));
		waitForStatus(mainFrame, RB.getValue("Added_object") + ": J17Object");
		select(mainFrame, objects);
		assertNotNull(child(objects, "J17Object"));
		assertTrue(names(details("Object_Name")).contains("J17Object"));
	}

	@Test
	public void modifyObjectSavesSettingsAndNewIndex() throws Exception {
		ObjectNode node = object("J18Object");
		final ModifyObjectFrame modify = modify(node);
		edt(() -> {
			modify.contentTypeComboBox.setSelectedItem("application/pdf");
			modify.repositoryGroupComboBox.setSelectedItem("J18Group");
			// doClick fires the box's action as a user click would, which setSelected alone would
			// not.
			modify.lifetimeCheckBox.doClick();
			modify.objectLifetimeField.setValue(Long.valueOf(30));
			modify.addIndexButton_actionPerformed(null);
		});
		final AddIndexFrame addIndex = window(AddIndexFrame.class);
		edt(() -> {
			selectRow(addIndex.fieldTable, "Title");
			addIndex.addIndexButton_actionPerformed(null);
		});
		final IndexSettingsFrame settings = window(IndexSettingsFrame.class);
		edt(() -> {
			// Maximum 3 and minimum 2 come back in the stored index as Title 2 3 true.
			settings.maxAllowedSpinField.setValue(Long.valueOf(3));
			settings.minRequiredSpinField.setValue(Long.valueOf(2));
			settings.searchableCheckBox.setSelected(true);
			settings.okButton_actionPerformed(null);
			// The settings frame is confirmed before the index frame, so the index and its
			// settings are in place when the index frame closes.
			addIndex.okButton_actionPerformed(null);
		});
		assertEquals(Arrays.asList("Title"), names(modify.indexTable));
		// OK is queued so the test thread can answer the warning that J18Group is not running; Yes
		// saves anyway.
		later(() -> modify.okButton_actionPerformed(null));
		assertTrue(answer(RB.getValue("Yes")).startsWith(RB.getValue("The_repository_group_you_have_entered_is_not_running")));
		waitForStatus(mainFrame, RB.getValue("Modified_object") + ": J18Object");
		ObjectDefinition def = node.objectDef;
		assertEquals("application/pdf", def.GetContentType());
		assertEquals("J18Group", def.GetRepositoryGroup());
		// The 30 days entered are read back as 30 from the stored lifetime.
		assertEquals(30, def.GetLifetime().Days());
		IndexDef index = def.GetIndexList()[0];
		assertEquals("Title 2 3 true", index.name + " " + index.minRequired + " " + index.maxAllowed + " " + index.searchable);
		assertNotNull(child(node, "Title"));
	}

	@Test
	public void fieldIsAddedAfterChecksThenDeleted() throws Exception {
		ObjectNode node = object("J20Object");
		final ModifyObjectFrame modify = modify(node);
		edt(() -> modify.addIndexButton_actionPerformed(null));
		final AddIndexFrame addIndex = window(AddIndexFrame.class);
		edt(() -> addIndex.newFieldButton_actionPerformed(null));
		final AddFieldFrame addField = window(AddFieldFrame.class);
		Runnable ok = () -> addField.okButton_actionPerformed(null);
		// An empty name is refused first, and a name holding a space is refused next.
		assertEquals(RB.getValue("Please_enter_the_field_name"), dialogOf(ok));
		edt(() -> addField.fieldNameField.setText("J20 Field"));
		assertEquals(RB.getValue("Field_name_does_not_allow_spaces"), dialogOf(ok));
		edt(() -> {
			addField.fieldNameField.setText("J20Field");
			addField.maxLengthField.setValue(Long.valueOf(5));
			addField.minLengthField.setValue(Long.valueOf(20));
		});
		// A minimum above the maximum pulls the maximum up, so the frame's own check is never reached.
		assertEquals(Long.valueOf(20), addField.maxLengthField.getValue());
		edt(ok);
		waitForStatus(mainFrame, RB.getValue("Added_field") + ": J20Field");
		int row = names(addIndex.fieldTable).indexOf("J20Field");
		// The new field's row shows 20 for both the minimum and the maximum length.
		assertEquals("20 20", addIndex.fieldTable.getValueAt(row, 1) + " " + addIndex.fieldTable.getValueAt(row, 2));
		edt(() -> addIndex.deleteFieldButton_actionPerformed(null));
		final DeleteFieldFrame deleteField = window(DeleteFieldFrame.class);
		edt(() -> {
			selectRow(deleteField.fieldTable, "J20Field");
			deleteField.okButton_actionPerformed(null);
		});
		assertFalse(names(addIndex.fieldTable).contains("J20Field"));
	}

	@Test
	public void deleteObjectRemovesItsNode() throws Exception {
		ObjectNode node = object("J22Object");
		select(mainFrame, node);
		pick(mainFrame, "Delete");
		assertTrue(answer(RB.getValue("Yes")).startsWith(RB.getValue("Are_you_sure_you_want_to_delete_the_object") + " J22Object"));
		waitForStatus(mainFrame, RB.getValue("Deleted_object") + ": J22Object");
		assertNull(child(branch("Objects"), "J22Object"));
		assertFalse(Arrays.asList(mainFrame.adminSH.getObjects(SERVER)).contains("J22Object"));
	}

	@Test
	public void indexIsShownAndDeletedThroughEditMenu() throws Exception {
		ObjectNode node = object("J23Object");
		// The index is added straight to the server's definition, so only selecting and deleting
		// go through the frames.
		node.objectDef.AddIndex("Author", 0, 1, true, false, false, false);
		select(mainFrame, node);
		assertEquals(Arrays.asList("Author"), names(details("Index_Name")));
		select(mainFrame, child(node, "Author"));
		pick(mainFrame, "Delete");
		assertTrue(answer(RB.getValue("Yes")).startsWith(RB.getValue("Are_you_sure_you_want_to_delete_the_index") + " Author"));
		waitForStatus(mainFrame, RB.getValue("Deleted_index") + ": Author");
		// The empty index list and the missing node show that the delete reached both the server
		// and the tree.
		assertEquals(0, node.objectDef.GetIndexList().length);
		assertNull(child(node, "Author"));
	}
}
