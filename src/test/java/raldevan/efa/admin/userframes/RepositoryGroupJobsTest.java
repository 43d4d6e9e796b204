/*
 * Drives the admin client's Repository Groups branch from end to end. Each test builds its groups,
 * tiers and repositories straight through mainFrame.adminSH, walks the server tree to the node it
 * needs with open, and then works the Edit-menu items and dialog buttons. It checks the result
 * twice: on the server's Tier objects, and in the tree and details table the user sees. Menu
 * items, column headers, messages and status lines are all matched by their localized text from
 * RB, so the checks follow the resource bundle. Each test works on a group name that no other test
 * uses.
 */
package raldevan.efa.admin.userframes;

import static org.junit.Assert.*;
import static raldevan.efa.admin.ClientFixture.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import corba.EFA.CacheType;
import corba.EFA.RetentionPeriod;
import corba.EFA.RetentionPeriodType;
import corba.EFA.SecurityRule;
import corba.EFA.StoragePolicy;
import corba.EFA.Tier;
import raldevan.efa.admin.LoggedInClient;
import raldevan.efa.admin.nodes.DefaultTreeNode;

/** Repository groups, their tiers, the tiers' caches and repositories. */
public class RepositoryGroupJobsTest extends LoggedInClient {

	/** A new group holding a new tier, made through the client's handler. */
	Tier tier(String group, String tier) throws Exception {
		// The group is made first because addTier is handed its name. The returned Tier is the
		// server's own object, so a test can set its level, policy, retention or repositories
		// directly and then compare the client's view with it.
		mainFrame.adminSH.addRepositoryGroup(group, "VolumeGroup", SERVER);
		return mainFrame.adminSH.addTier(tier, group, SERVER);
	}

	static RetentionPeriod days(int days) {
		RetentionPeriod retention = new RetentionPeriod();
		retention.Days(days);
		return retention;
	}

	/** Selects Repository_Groups, then each named node below it in turn; returns the last. */
	DefaultTreeNode open(String... names) throws Exception {
		DefaultTreeNode node = child(serverNode(mainFrame), RB.getValue("Repository_Groups"));
		select(mainFrame, node);
		for (String name : names) {
			node = child(node, name);
			select(mainFrame, node);
		}
		return node;
	}

	/**
	 * Items that open a dialog carry their label followed by three dots. For example, key
	 * New_Repository gives its bundle text plus "...", and editItem needs exactly that text.
	 */
	static String more(String key) {
		return RB.getValue(key) + "...";
	}

	JMenuItem editItem(String text) {
		for (Component item : mainFrame.getJMenuBar().getMenu(1).getMenuComponents())
			if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(text))
				return (JMenuItem) item;
		return null;
	}

	/** Clicks the Edit-menu item "<key>...", as the user picks it. */
	void pickMore(String key) {
		JMenuItem item = editItem(more(key));
		// The message is the item's text, so a missing item fails with the name of the item.
		assertNotNull(more(key), item);
		// The click is handed to later instead of being made here. Callers then wait for what it
		// brings up, using window, dialogOf or answer.
		later(item::doClick);
	}

	/** The details table's row whose first cell is the name, cells joined by spaces. */
	String row(String firstColumnKey, String name) {
		// The details table is the right-hand side of the split pane that holds the server tree.
		JSplitPane details = (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, mainFrame.serverTree);
		JTable table = find((Container) details.getRightComponent(), JTable.class);
		// The header check proves that the table shows the expected kind of node before any row is
		// read.
		assertEquals(RB.getValue(firstColumnKey), table.getColumnName(0));
		for (int row = 0; row < table.getRowCount(); row++)
			if (table.getValueAt(row, 0).equals(name)) {
				StringBuilder text = new StringBuilder(name);
				for (int column = 1; column < table.getColumnCount(); column++)
					text.append(' ').append(table.getValueAt(row, column));
				return text.toString();
			}
		return null;
	}

	@Test
	public void groupsListWithTheirClassAndAGroupShowsItsTiers() throws Exception {
		// Kept keeps the defaults of a new tier: level 0, Normal policy and Forever retention.
		// Dated is changed on the server to level 3, Critical and 30 days. The table shows Forever
		// as a localized word but shows a day count as a bare number.
		tier("RgList", "Kept");
		Tier dated = mainFrame.adminSH.addTier("Dated", "RgList", SERVER);
		dated.SetLevel(3);
		dated.SetPolicy(StoragePolicy.POLICY_CRITICAL);
		dated.SetRetention(days(30));
		open();
		assertEquals("RgList VolumeGroup", row("Repository_Group_Name", "RgList"));
		DefaultTreeNode group = open("RgList");
		assertEquals(2, group.getChildCount());
		assertEquals("Kept 0 " + RB.getValue("Normal") + " " + RB.getValue("Forever"), row("Tier_Name", "Kept"));
		assertEquals("Dated 3 " + RB.getValue("Critical") + " 30", row("Tier_Name", "Dated"));
	}

	@Test
	public void createGroupRefusesAnEmptyNameThenAddsTheGroup() throws Exception {
		DefaultTreeNode label = open();
		pickMore("New_Repository_Group");
		AddRepositoryGroupFrame frame = window(AddRepositoryGroupFrame.class);
		frame.repositoryGroupNameField.setText("  ");
		assertEquals(RB.getValue("Please_enter_the_repository_group_name"), dialogOf(() -> frame.okButton_actionPerformed(null)));
		assertTrue(frame.isShowing());
		edt(() -> {
			frame.repositoryGroupNameField.setText("RgNew");
			frame.repositoryGroupClassComboBox.setSelectedItem("SingleGroup");
			frame.okButton_actionPerformed(null);
		});
		// Once the status names the new group, the tree has a node for it under the label and the
		// table lists it with the class that was picked. The frame is closed and the main frame is
		// enabled again.
		waitForStatus(mainFrame, RB.getValue("Added_repository_group") + ": RgNew");
		assertNotNull(child(label, "RgNew"));
		assertEquals("RgNew SingleGroup", row("Repository_Group_Name", "RgNew"));
		assertFalse(frame.isShowing());
		assertTrue(mainFrame.isEnabled());
	}

	@Test
	public void deleteGroupAsksThenRemovesIt() throws Exception {
		mainFrame.adminSH.addRepositoryGroup("RgGone", "VolumeGroup", SERVER);
		DefaultTreeNode group = open("RgGone");
		// The confirmation names both the group and the server. Answering Yes detaches the tree
		// node (its parent becomes null) and removes the group from the server's list.
		pick(mainFrame, "Delete");
		assertEquals(RB.getValue("Are_you_sure_you_want_to_delete_the_repository_group") + " RgGone "
				+ RB.getValue("from_the_server") + " " + SERVER + "?", answer(RB.getValue("Yes")));
		waitForStatus(mainFrame, RB.getValue("Deleted_repository_group") + ": RgGone");
		assertNull(group.getParent());
		assertFalse(Arrays.asList(mainFrame.adminSH.getRepositoryGroups(SERVER)).contains("RgGone"));
	}

	@Test
	public void addTierRefusesAnEmptyNameThenOpensModifyTierOnTheNewNode() throws Exception {
		mainFrame.adminSH.addRepositoryGroup("RgAddTier", "VolumeGroup", SERVER);
		DefaultTreeNode group = open("RgAddTier");
		pickMore("New_Repository_Group_Tier");
		AddRepositoryGroupTierFrame frame = window(AddRepositoryGroupTierFrame.class);
		// A single space is refused too. The same frame then takes the real name without being
		// reopened.
		frame.tierNameField.setText(" ");
		assertEquals(RB.getValue("Please_enter_the_tier_name"), dialogOf(() -> frame.okButton_actionPerformed(null)));
		frame.tierNameField.setText("Fresh");
		edt(() -> frame.okButton_actionPerformed(null));
		ModifyRepositoryGroupTierFrame modify = window(ModifyRepositoryGroupTierFrame.class);
		// assertSame shows that Modify Tier was opened on the very tree node made for the new
		// tier, not on a copy of it.
		assertSame(child(group, "Fresh"), modify.node);
		assertEquals(RB.getValue("Repository_Group_Tier") + ": Fresh", modify.node.nodeDescription);
		waitForStatus(mainFrame, RB.getValue("Added_repository_group_tier") + ": Fresh");
	}

	@Test
	public void modifyTierSetsLevelPolicyAndDaysThenOffersARepository() throws Exception {
		Tier tier = tier("RgModify", "Changed");
		open("RgModify", "Changed");
		pickMore("Modify_Tier");
		ModifyRepositoryGroupTierFrame frame = window(ModifyRepositoryGroupTierFrame.class);
		edt(() -> {
			// The spin fields hold Long values, so the level and days are given as 5L and 90L.
			frame.levelField.setValue(5L);
			frame.storagePolicyComboBox.setSelectedItem(RB.getValue("Deferred"));
			frame.retentionCheckBox.doClick();
			frame.retentionPeriodField.setValue(90L);
			frame.okButton_actionPerformed(null);
		});
		assertEquals(5, tier.GetLevel());
		assertEquals(StoragePolicy._POLICY_DEFERRED, tier.GetPolicy().value());
		assertEquals(90, tier.GetRetention().Days());
		waitForStatus(mainFrame, RB.getValue("Modified_repository_group_tier") + ": Changed");
		window(AddRepositoryFrame.class);
		assertFalse(mainFrame.isEnabled());
	}

	@Test
	public void cacheConfigurationSetsTheTierCache() throws Exception {
		Tier tier = tier("RgCache", "Cached");
		open("RgCache", "Cached");
		assertNotNull(editItem(more("New_Repository")));
		pickMore("Cache_Configuration");
		CacheConfigFrame frame = window(CacheConfigFrame.class);
		// Item 1 of the name list is MainCache. The frame opens with No_Cache because the tier has
		// had no cache set.
		assertEquals("MainCache", frame.cacheNameComboBox.getItemAt(1));
		assertEquals(RB.getValue("No_Cache"), frame.cacheTypeComboBox.getSelectedItem());
		edt(() -> {
			frame.cacheNameComboBox.setSelectedItem("MainCache");
			frame.cacheTypeComboBox.setSelectedItem(RB.getValue("Read_Write_Cache"));
			frame.okButton_actionPerformed(null);
		});
		assertEquals("MainCache", tier.GetCache().cache_name);
		assertEquals(CacheType._READ_WRITE_CACHE, tier.GetCache().cache_type.value());
		waitForStatus(mainFrame, RB.getValue("Set_Tier_Cache_Configuration") + ": MainCache");
		assertTrue(mainFrame.isEnabled());
		pickMore("Cache_Configuration");
		// Reopening the frame shows the saved name and type, read back from the tier.
		CacheConfigFrame again = window(CacheConfigFrame.class);
		assertEquals("MainCache", again.cacheNameComboBox.getSelectedItem());
		assertEquals(RB.getValue("Read_Write_Cache"), again.cacheTypeComboBox.getSelectedItem());
		// Closing the window, rather than pressing OK, must also hide the frame and give the main
		// frame back.
		edt(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
		assertFalse(again.isShowing());
		assertTrue(mainFrame.isEnabled());
	}

	@Test
	public void deleteTierConfirmationNamesTheGroup() throws Exception {
		tier("RgDelTier", "Doomed");
		DefaultTreeNode tier = open("RgDelTier", "Doomed");
		DefaultTreeNode group = (DefaultTreeNode) tier.getParent();
		pick(mainFrame, "Delete");
		// For a tier, the confirmation names its group instead of the server.
		assertEquals(RB.getValue("Are_you_sure_you_want_to_delete_the_tier") + " Doomed "
				+ RB.getValue("from_the_repository_group") + " RgDelTier?", answer(RB.getValue("Yes")));
		waitForStatus(mainFrame, RB.getValue("Deleted_repository_group_tier") + ": Doomed");
		assertEquals(0, group.getChildCount());
		assertEquals(0, mainFrame.adminSH.getRepositoryGroupsTiers(SERVER, "RgDelTier").length);
	}

	@Test
	public void tierShowsItsRepositoriesInStepWithTheServer() throws Exception {
		Tier tier = tier("RgView", "Viewed");
		// Repositories added on the server show up as children of the tier node and as rows of the
		// table.
		tier.AddRepository("Repository/Tape1");
		DefaultTreeNode node = open("RgView", "Viewed");
		assertNotNull(child(node, "Repository/Tape1"));
		assertEquals("Repository/Tape1", row("Repository_Name", "Repository/Tape1"));
		tier.RemoveRepository("Repository/Tape1");
		// Selecting the node again makes it drop the repository that was removed on the server.
		select(mainFrame, node);
		assertEquals(0, node.getChildCount());
	}

	@Test
	public void addRepositoryRefusesFolderAndEmptyNamesThenAddsIt() throws Exception {
		Tier tier = tier("RgAddRepo", "Filled");
		DefaultTreeNode node = open("RgAddRepo", "Filled");
		pickMore("New_Repository");
		AddRepositoryFrame frame = window(AddRepositoryFrame.class);
		// The box opens on the bare prefix "Repository/", and OK on that prefix gets a different
		// message from OK on blank text. Disk2 is one of the offered repositories, at an index
		// above 0.
		assertEquals("Repository/", frame.repositoryComboBox.getSelectedItem());
		assertTrue(((DefaultComboBoxModel) frame.repositoryComboBox.getModel()).getIndexOf("Repository/Disk2") > 0);
		assertEquals(RB.getValue("Enter_Name_Message"), dialogOf(() -> frame.okButton_actionPerformed(null)));
		edt(() -> frame.repositoryComboBox.setSelectedItem(" "));
		assertEquals(RB.getValue("Please_enter_the_repository_name"), dialogOf(() -> frame.okButton_actionPerformed(null)));
		edt(() -> {
			frame.repositoryComboBox.setSelectedItem("Repository/Disk2");
			frame.okButton_actionPerformed(null);
		});
		// The tier then holds exactly one repository, Disk2.
		assertEquals("[Repository/Disk2]", Arrays.toString(tier.GetRepositories()));
		assertNotNull(child(node, "Repository/Disk2"));
		waitForStatus(mainFrame, RB.getValue("Added_repository") + ": Repository/Disk2");
	}

	@Test
	public void removeRepositoryAsksThenTakesItFromTheTier() throws Exception {
		Tier tier = tier("RgRemoveRepo", "Emptied");
		tier.AddRepository("Repository/Disk1");
		DefaultTreeNode repository = open("RgRemoveRepo", "Emptied", "Repository/Disk1");
		pick(mainFrame, "Delete");
		// For a repository, the confirmation names the tier it is taken from.
		assertEquals(RB.getValue("Are_you_sure_you_want_to_delete_the_repository") + " Repository/Disk1 "
				+ RB.getValue("from_the_tier") + " Emptied?", answer(RB.getValue("Yes")));
		waitForStatus(mainFrame, RB.getValue("Deleted_repository") + ": Repository/Disk1");
		assertNull(repository.getParent());
		assertEquals(0, tier.GetRepositories().length);
	}

	@Test
	public void repositoryShowsItsConfigurationParameters() throws Exception {
		tier("RgParams", "Listed").AddRepository("Repository/Disk1");
		open("RgParams", "Listed", "Repository/Disk1");
		// Selecting a repository lists its parameters, each row being a name and its value as the
		// server gives them.
		assertEquals("Path /archive/disk1", row("Parameter_Name", "Path"));
		assertEquals("Capacity 100GB", row("Parameter_Name", "Capacity"));
	}

	/** A user without the CreateRepository right is told which job was refused. */
	@Test
	public void deniedCreateRepositoryNamesTheRefusedJob() throws Exception {
		mainFrame.adminSH.addRepositoryGroup("RgDenied", "VolumeGroup", SERVER);
		// One rule denies user admin the CreateRepository job on any object. The test expects both
		// New Repository Group and New Repository Group Tier to be refused under it.
		mainFrame.adminSH.setSecurityRules(SERVER, new SecurityRule[] { new SecurityRule("admin", "CreateRepository", "*", false) });
		try {
			open();
			pickMore("New_Repository_Group");
			// answer(0) takes the first option and returns the text of the message. Only the
			// localized prefix and its colon are fixed; the rest of the message names the job.
			assertTrue(answer(0).startsWith(RB.getValue("Cannot_add_new_repository_group_to_server") + ":"));
			open("RgDenied");
			pickMore("New_Repository_Group_Tier");
			assertTrue(answer(0).startsWith(RB.getValue("Cannot_add_new_tier_to_repository_group") + ":"));
		}
		finally {
			// Empty rules are put back even when an assertion fails, so the deny rule does not
			// outlast this test on SERVER.
			mainFrame.adminSH.setSecurityRules(SERVER, new SecurityRule[0]);
		}
	}

	/** The rules of Modify Tier: each storage policy by its name, retention as days or Forever, both ways. */
	@Test
	public void modifyTierMapsPolicyNamesAndRetentionBothWays() throws Exception {
		Tier tier = tier("RgRules", "Ruled");
		tier.AddRepository("Repository/Disk1"); // so OK opens no Add Repository frame
		open("RgRules", "Ruled");
		// A new tier shows Normal. Each pass checks that the combo box shows the policy saved by
		// the pass before it.
		String shown = "Normal";
		// The order visits each of the four policies once and ends back at Normal.
		for (String name : new String[] { "Read_Only", "Critical", "Deferred", "Normal" }) {
			pickMore("Modify_Tier");
			ModifyRepositoryGroupTierFrame frame = window(ModifyRepositoryGroupTierFrame.class);
			assertEquals(RB.getValue(shown), frame.storagePolicyComboBox.getSelectedItem());
			edt(() -> {
				frame.storagePolicyComboBox.setSelectedItem(RB.getValue(name));
				frame.okButton_actionPerformed(null);
			});
			// The expected value is the position of the name in the list Normal, Critical,
			// Deferred, Read_Only. For example, Critical gives 1 and Read_Only gives 3.
			assertEquals(Arrays.asList("Normal", "Critical", "Deferred", "Read_Only").indexOf(name), tier.GetPolicy().value());
			shown = name;
		}
		// When the server sets 45 days, the frame opens with the box clear and 45 in the field.
		// Clicking the box and pressing OK switches the tier to Forever, and the reopened frame
		// then has the days field disabled.
		tier.SetRetention(days(45));
		pickMore("Modify_Tier");
		ModifyRepositoryGroupTierFrame frame = window(ModifyRepositoryGroupTierFrame.class);
		assertFalse(frame.retentionCheckBox.isSelected());
		assertEquals(45L, frame.retentionPeriodField.getValue());
		edt(() -> {
			frame.retentionCheckBox.doClick();
			frame.okButton_actionPerformed(null);
		});
		assertEquals(RetentionPeriodType._RETENTION_FOREVER, tier.GetRetention().discriminator().value());
		pickMore("Modify_Tier");
		ModifyRepositoryGroupTierFrame forever = window(ModifyRepositoryGroupTierFrame.class);
		assertTrue(forever.retentionCheckBox.isSelected());
		assertFalse(forever.retentionPeriodField.isEnabled());
	}
}
