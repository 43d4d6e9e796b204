/*
 * Tests of the Monitoring ▸ Corba_Services branch in a client started with -noadmin, run against
 * the ClientFixture server. createObjects logs in once through a separate client to make a
 * document object, a volume group, a single group and a tier holding Repository/Disk1; each test
 * then starts a fresh monitoring client and closes it afterwards. The helpers walk the tree by
 * selecting nodes as clicks do, read the details table as space-joined rows, resolve server
 * objects through the naming service, and use reflection on the server's own fields to set figures
 * it offers no call for. Tests change server state such as profiling, cache size and bindings, and
 * the binding tests restore theirs in finally blocks.
 */
package raldevan.efa.admin;

import static org.junit.Assert.*;
import static raldevan.efa.admin.ClientFixture.*;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

import com.klg.jclass.field.JCSpinField;

import corba.EFA.*;
import raldevan.efa.admin.nodes.*;
import raldevan.efa.admin.userframes.ModifyCacheSizeFrame;

/** The Monitoring branch, browsed in a client started with -noadmin. */
public class MonitoringJobsTest {
	/**
	 * The MonJobs prefix keeps these names apart from objects made by other test classes on the
	 * same shared server.
	 */
	static final String OBJ = "MonJobsObject", VOL = "MonJobsVolumes", ONE = "MonJobsSingle", TIER = "MonJobsTier";
	/**
	 * Kept so tests can call the object directly and have those calls show up in its profile.
	 */
	static ObjectDefinition definition;
	Admin admin;
	MainFrame mainFrame;

	@BeforeClass
	public static void createObjects() throws Exception {
		storeStandInSettings();
		// An admin-mode client is needed to create objects; it is closed before any test so its
		// session ends.
		Admin setup = start();
		AdminServerHandler handler = setup.mainFrame.adminSH;
		handler.Login(SERVER, "admin", "admin".toCharArray());
		definition = handler.addObject(OBJ, "DocumentAdaptor", SERVER);
		handler.addRepositoryGroup(VOL, "VolumeGroup", SERVER);
		handler.addRepositoryGroup(ONE, "SingleGroup", SERVER);
		// The tier under the volume group gets Disk1, which the group statistics test walks into.
		handler.addTier(TIER, VOL, SERVER).AddRepository("Repository/Disk1");
		close(setup);
	}

	@Before
	public void startClient() throws Exception {
		storeStandInSettings();
		admin = start("-noadmin");
		mainFrame = admin.mainFrame;
	}

	@After
	public void closeClient() throws Exception {
		close(admin);
	}

	/** Selects Monitoring ▸ Corba_Services, then each named child in turn, as clicks do. */
	DefaultTreeNode open(String... names) throws Exception {
		// Corba_Services is selected first so its children are loaded; each later selection loads
		// the children of the next named node.
		DefaultTreeNode node = child(child(mainFrame.serverTree.rootNode, RB.getValue("Monitoring")), RB.getValue("Corba_Services"));
		select(mainFrame, node);
		for (String name : names)
			select(mainFrame, node = child(node, name));
		return node;
	}

	/** The rows of the details table, cells joined by spaces; none when the pane shows no table. */
	List<String> details() {
		JTable table = find(mainFrame.detailsPanel, JTable.class);
		List<String> rows = new ArrayList<String>();
		// A missing table gives an empty list; the first cell gets no leading space, giving rows
		// such as "Size 1000".
		for (int row = 0; table != null && row < table.getRowCount(); row++) {
			StringBuilder text = new StringBuilder();
			for (int col = 0; col < table.getColumnCount(); col++)
				text.append(col == 0 ? "" : " ").append(table.getValueAt(row, col));
			rows.add(text.toString());
		}
		return rows;
	}

	/** The node's icon and text colour as the tree draws it. */
	Object[] drawn(DefaultTreeNode node) throws Exception {
		Object[] drawn = new Object[2];
		edt(() -> {
			// The renderer is asked as for an unselected, collapsed leaf, and icon and colour are
			// read inside edt.
			JLabel label = (JLabel) mainFrame.serverTree.getCellRenderer().getTreeCellRendererComponent(mainFrame.serverTree, node, false, false, true, 0, false);
			drawn[0] = label.getIcon();
			drawn[1] = label.getForeground();
		});
		return drawn;
	}

	Icon icon(String name) {
		return mainFrame.adminRB.getIcon(name);
	}

	org.omg.CORBA.Object resolve(String... names) throws Exception {
		// Builds RaldeVan/EFA/Archive plus up to two names; copyOf drops the unused null slots, so
		// resolve() gives the server's own context and resolve("Caches", "MainCache") a five-part
		// name.
		String[] path = { "RaldeVan", "EFA", SERVER, null, null };
		System.arraycopy(names, 0, path, 3, names.length);
		return mainFrame.adminSH.resolve(Arrays.copyOf(path, 3 + names.length));
	}

	ProfilableObject profilable() throws Exception {
		// Returns the profilable object named OBJ, or null when the adaptor lists none by that
		// name.
		for (ProfilableObject object : ProfilableServerHelper.narrow(resolve("ObjectAdaptors", "DocumentAdaptor")).GetProfilableObjects())
			if (object.GetName().equals(OBJ))
				return object;
		return null;
	}

	/** A field of the stand-in's own state, for the figures it offers no CORBA call to set. */
	static Field field(Object object, String name) throws Exception {
		// getDeclaredField finds only fields declared by the object's own class, not inherited
		// ones.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static void set(Object object, String name, Object value) throws Exception {
		field(object, name).set(object, value);
	}

	static Object kept(String map, String key) throws Exception {
		// Reads the server's "servers" map by server name, then the named map of that server by
		// key.
		Object server = ((Map<?, ?>) field(standIn(), "servers").get(standIn())).get(SERVER);
		return ((Map<?, ?>) field(server, map).get(server)).get(key);
	}

	static Object figures() throws Exception {
		Object object = kept("objects", OBJ);
		// The stored object's profilable field holds the figures its CORBA calls report.
		return field(object, "profilable").get(object);
	}

	@Test
	public void browsingMarksLiveAndDeadServices() throws Exception {
		ORB orb = ORB.init(new String[0], null);
		// A separate ORB with an active root POA, so the bound servant answers only while this ORB
		// runs.
		POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		poa.the_POAManager().activate();
		NamingContext archive = NamingContextHelper.narrow(resolve());
		NameComponent[] name = { new NameComponent("MonJobsService", "") };
		archive.rebind(name, poa.servant_to_reference(new Servant() {
			// The servant's only behaviour is claiming the naming context interface, enough for it
			// to be listed as a live entry.
			public String[] _all_interfaces(POA poa, byte[] id) {
				return new String[] { NamingContextHelper.id() };
			}
		}));
		try {
			DefaultTreeNode node = open(SERVER);
			CosNamingNode alive = (CosNamingNode) child(node, "MonJobsService");
			assertEquals(CosNamingNode.ALIVE, alive.state);
			// After shutdown the reference no longer answers; selecting the parent again rebuilds
			// its children and marks the entry DEAD, drawn with the dead icon in gray.
			orb.shutdown(true);
			select(mainFrame, node);
			CosNamingNode dead = (CosNamingNode) child(node, "MonJobsService");
			assertEquals(CosNamingNode.DEAD, dead.state);
			assertArrayEquals(new Object[] { icon("DeadContextIcon.gif"), Color.gray }, drawn(dead));
		}
		finally {
			// Unbound in finally so later listings of the server do not include the entry.
			archive.unbind(name);
		}
	}

	@Test
	public void eachNamingEntryGetsTheNodeOfItsKind() throws Exception {
		DefaultTreeNode archive = open(SERVER);
		// The node class is chosen per entry, by where it lies in the naming tree.
		assertEquals(CosNamingNode.class, child(archive, "LoginController").getClass());
		assertEquals(ContextNode.class, child(archive, "Caches").getClass());
		assertEquals(ProfilableServerNode.class, child(open(SERVER, "ObjectAdaptors"), "DocumentAdaptor").getClass());
		assertEquals(CacheNode.class, child(open(SERVER, "Caches"), "MainCache").getClass());
		assertEquals(RepositoryStatsNode.class, child(open(SERVER, "Repository"), "Disk1").getClass());
		assertEquals(ReposGroupStatsNode.class, child(open(SERVER, "RepositoryGroup"), VOL).getClass());
	}

	@Test
	public void serverListsItsProfilableObjects() throws Exception {
		// A maximum of 0 stands for no limit; the figures give 50 objects and a hit rate of 0.75.
		profilable().SetMaxObjects(0);
		set(figures(), "numObjects", 50);
		set(figures(), "cacheHitRate", 0.75f);
		DefaultTreeNode adaptor = open(SERVER, "ObjectAdaptors", "DocumentAdaptor");
		assertTrue(child(adaptor, OBJ) instanceof ProfilableObjectNode);
		assertTrue(adaptor.getLastChild() instanceof ObjectAdaptorStatsNode);
		// With no limit the row shows Unlimited and a fill of 0.0; after the maximum becomes 200,
		// 50 of 200 objects gives 25.0.
		assertTrue(details().contains(OBJ + " 0 50 " + RB.getValue("Unlimited") + " 0.0 0.75"));
		profilable().SetMaxObjects(200);
		select(mainFrame, adaptor);
		assertTrue(details().contains(OBJ + " 0 50 200 25.0 0.75"));
	}

	@Test
	public void anObjectThatFailsShowsTheErrorInItsRow() throws Exception {
		DefaultTreeNode adaptor = open(SERVER, "ObjectAdaptors", "DocumentAdaptor");
		// The second entry becomes the login controller narrowed without a check, so each
		// profilable call on it fails.
		ProfilableObject[] objects = (ProfilableObject[]) field(adaptor, "profilableObjects").get(adaptor);
		// The second row's calls fail: the login controller is no profilable object.
		set(adaptor, "profilableObjects", new ProfilableObject[] { objects[0], ProfilableObjectHelper.unchecked_narrow(resolve("LoginController")) });
		select(mainFrame, adaptor);
		JTable table = find(mainFrame.detailsPanel, JTable.class);
		edt(() -> {
			// Preparing a renderer for every cell on the event thread fetches each value as
			// drawing would, so the failing row has its error text in place.
			for (int row = 0; row < table.getRowCount(); row++)
				for (int col = 0; col < table.getColumnCount(); col++)
					table.prepareRenderer(table.getCellRenderer(row, col), row, col);
		});
		assertEquals(RB.getValue("Error_Retrieving"), table.getValueAt(1, 5));
		assertTrue(table.getValueAt(0, 5) instanceof Float);
	}

	@Test
	public void objectShowsItsOperationProfile() throws Exception {
		ProfilableObject object = profilable();
		// Clearing, profiling two calls and switching profiling off leaves one entry with a count
		// of 2; its average is total divided by 2, so a total of 3.0 shows 1.5.
		object.ClearProfileSet();
		object.EnableProfiling(true);
		definition.GetContentType();
		definition.GetContentType();
		object.EnableProfiling(false);
		open(SERVER, "ObjectAdaptors", "DocumentAdaptor", OBJ);
		float total = object.GetProfileSet()[0].totalTime;
		assertEquals(Arrays.asList("GetContentType 2 " + total + " " + total / 2), details());
	}

	@Test
	public void profilerSwitchesProfilingAndStartsTicked() throws Exception {
		ProfilableObject object = profilable();
		object.EnableProfiling(false);
		DefaultTreeNode node = open(SERVER, "ObjectAdaptors", "DocumentAdaptor", OBJ);
		assertSame(icon("ProfilingOffIcon.gif"), drawn(node)[0]);
		pick(mainFrame, "Profiler");
		// Picking Profiler switches profiling on, and the node's icon changes from the
		// profiling-off icon to the CosNaming icon.
		waitFor(() -> drawn(node)[0] == icon("CosNamingIcon.gif"));
		assertTrue(object.ProfilingEnabled());
		close(admin);
		// In a fresh client the Profiler item starts ticked, because the server still has
		// profiling on.
		startClient();
		open(SERVER, "ObjectAdaptors", "DocumentAdaptor", OBJ);
		assertTrue(editMenuItem(mainFrame, "Profiler").isSelected());
		open(SERVER, "ObjectAdaptors", "DocumentAdaptor");
		// Picked on the adaptor node, All_Profilers_Off switches the object's profiling off.
		pick(mainFrame, "All_Profilers_Off");
		waitFor(() -> !object.ProfilingEnabled());
	}

	@Test
	public void clearingEmptiesTheObjectsStatistics() throws Exception {
		ProfilableObject object = profilable();
		object.EnableProfiling(true);
		definition.GetName();
		object.EnableProfiling(false);
		set(figures(), "cacheHitRate", 0.5f);
		open(SERVER, "ObjectAdaptors", "DocumentAdaptor", OBJ);
		assertFalse(details().isEmpty());
		pick(mainFrame, "Clear_Cached_Stats");
		// Clear_Cached_Stats resets the hit rate to 0; Clear_Profile_Stats then empties the
		// profile set and with it the details table.
		waitFor(() -> object.GetCacheHitRate() == 0);
		pick(mainFrame, "Clear_Profile_Stats");
		waitFor(() -> details().isEmpty());
		assertEquals(0, object.GetProfileSet().length);
	}

	@Test
	public void clearCachedObjectsFlushesTheCache() throws Exception {
		set(figures(), "numObjects", 7);
		open(SERVER, "ObjectAdaptors", "DocumentAdaptor", OBJ);
		pick(mainFrame, "Clear_Cached_Objects");
		// Clear_Cached_Objects brings the object's count from 7 to 0.
		waitFor(() -> profilable().GetNumObjects() == 0);
	}

	@Test
	public void cacheSizeIsSentAsGivenOrZeroForUnlimited() throws Exception {
		ProfilableObject object = profilable();
		object.SetMaxObjects(300);
		open(SERVER, "ObjectAdaptors", "DocumentAdaptor", OBJ);
		pick(mainFrame, "Set_Cache_Size");
		ModifyCacheSizeFrame frame = window(ModifyCacheSizeFrame.class);
		// The size field starts at the server's current maximum, 300.
		assertEquals(300L, find(frame.getContentPane(), JCSpinField.class).getValue());
		// Ticking Unlimited and pressing OK sends 0, and the main frame is enabled again once the
		// dialog closes.
		edt(() -> find(frame.getContentPane(), JCheckBox.class).doClick());
		edt(() -> frame.getRootPane().getDefaultButton().doClick());
		assertEquals(0, object.GetMaxObjects());
		assertTrue(mainFrame.isEnabled());
		pick(mainFrame, "Set_Cache_Size");
		ModifyCacheSizeFrame again = window(ModifyCacheSizeFrame.class);
		JCheckBox unlimited = find(again.getContentPane(), JCheckBox.class);
		JCSpinField size = find(again.getContentPane(), JCSpinField.class);
		// Reopened with a maximum of 0, the frame shows Unlimited ticked.
		assertTrue(unlimited.isSelected());
		edt(() -> {
			unlimited.doClick();
			size.setValue(0L);
		});
		// Unticked with a size of 0, OK shows Cache_size_must_be_greater_than_zero and keeps the
		// frame open; 250 is then accepted and the frame closes.
		assertEquals(RB.getValue("Cache_size_must_be_greater_than_zero"), dialogOf(() -> again.getRootPane().getDefaultButton().doClick()));
		edt(() -> {
			size.setValue(250L);
			again.getRootPane().getDefaultButton().doClick();
		});
		assertEquals(250, object.GetMaxObjects());
		assertFalse(again.isShowing());
	}

	@Test
	public void adaptorStatisticsCountObjects() throws Exception {
		ObjectAdaptor adaptor = ObjectAdaptorHelper.narrow(resolve("ObjectAdaptors", "DocumentAdaptor"));
		// With statistics off the details table is empty, until Profiler switches them on.
		adaptor.EnableStats(false);
		set(figures(), "numObjects", 7);
		DefaultTreeNode stats = open(SERVER, "ObjectAdaptors", "DocumentAdaptor", RB.getValue("ObjectAdaptorStatsNodeName"));
		assertTrue(details().isEmpty());
		pick(mainFrame, "Profiler");
		waitFor(() -> !details().isEmpty());
		assertTrue(adaptor.StatsEnabled());
		// A single row: the object-count label and the adaptor's own count.
		assertEquals(Arrays.asList(RB.getValue("ObjectAdaptorStatsNumberOfObjects") + " " + adaptor.GetStats().lNumberOfObjects), details());
		select(mainFrame, child(stats, OBJ));
		// The object's node under the statistics node shows its item count, the 7 set above.
		assertEquals(Arrays.asList(RB.getValue("ObjStatsCountItems") + " 7"), details());
		select(mainFrame, stats);
		// Picked on the statistics node, Clear_Profile_Stats resets the object's count to 0.
		pick(mainFrame, "Clear_Profile_Stats");
		waitFor(() -> profilable().GetNumObjects() == 0);
	}

	@Test
	public void repositoryStatisticsShowSpeedsInKilobytes() throws Exception {
		RepositoryStatsHelper.narrow(resolve("Repository", "Disk1")).EnableStats(false);
		set(kept("repositories", "Disk1"), "stats", new RepositoryStatsData(2048, 512));
		open(SERVER, "Repository", "Disk1");
		assertTrue(details().isEmpty());
		pick(mainFrame, "Profiler");
		waitFor(() -> !details().isEmpty());
		assertEquals(Arrays.asList(RB.getValue("RepositoryAvgWriteSpeed") + " 2.0", RB.getValue("RepositoryAvgReadSpeed") + " 0.5"), details());
		pick(mainFrame, "Clear_Profile_Stats");
		// After clearing, the write speed shows 0.0.
		waitFor(() -> details().contains(RB.getValue("RepositoryAvgWriteSpeed") + " 0.0"));
	}

	@Test
	public void groupStatisticsShowTiersAndTheirRepositories() throws Exception {
		DefaultTreeNode group = open(SERVER, "RepositoryGroup", VOL);
		pick(mainFrame, "Profiler");
		// The volume group shows six rows starting with its volume count, a tier eight, a
		// repository in a tier three, and the single group three rows starting with its item
		// count.
		waitFor(() -> details().size() == 6);
		assertEquals(RB.getValue("ReposGroupCountVolumes") + " 0", details().get(0));
		DefaultTreeNode tier = child(group, TIER);
		select(mainFrame, tier);
		assertEquals(8, details().size());
		assertEquals(RB.getValue("TierCountVolume") + " 0", details().get(0));
		select(mainFrame, child(tier, "Repository/Disk1"));
		assertEquals(3, details().size());
		assertEquals(RB.getValue("TierRepositoryCountVolume") + " 0", details().get(0));
		open(SERVER, "RepositoryGroup", ONE);
		pick(mainFrame, "Profiler");
		waitFor(() -> details().size() == 3);
		assertEquals(RB.getValue("ReposGroupCountItems") + " 0", details().get(0));
	}

	String param(String name) throws Exception {
		// Returns the value of the cache parameter with that name, or null when it has none.
		for (CfgParam param : cacheHelper.narrow(resolve("Caches", "MainCache")).GetParams().params)
			if (param.name.equals(name))
				return param.value;
		return null;
	}

	@Test
	public void cacheShowsItsParametersThenItsSpaces() throws Exception {
		open(SERVER, "Caches", "MainCache");
		List<String> rows = details();
		// The cache's own parameters come first, then each space's entries, keyed
		// cache-space-<index>-<field>.
		assertEquals(Arrays.asList("Size 1000", "Policy LRU"), rows.subList(0, 2));
		assertEquals(Arrays.asList("cache-space-0-Name fast", "cache-space-0-Path /cache/fast"), rows.subList(4, 6));
		assertEquals("cache-space-1-Size 800", rows.get(9));
	}

	@Test
	public void aCacheThatCannotBeReachedIsReported() throws Exception {
		DefaultTreeNode cache = child(open(SERVER, "Caches"), "MainCache");
		NamingContext caches = NamingContextHelper.narrow(resolve("Caches"));
		NameComponent[] name = { new NameComponent("MainCache", "") };
		org.omg.CORBA.Object bound = caches.resolve(name);
		// With MainCache unbound, selecting its node leaves the details empty and reports
		// Error_Retrieving with the cache name in the status table; the binding is restored in
		// finally.
		caches.unbind(name);
		try {
			select(mainFrame, cache);
			assertTrue(details().isEmpty());
			waitForStatus(mainFrame, RB.getValue("Error_Retrieving") + ": MainCache");
		}
		finally {
			caches.rebind(name, bound);
		}
	}

	@Test
	public void purgeStartsAndStops() throws Exception {
		open(SERVER, "Caches", "MainCache");
		pick(mainFrame, "Cache_Start_Purge");
		// The purge state is read back through the cache's Purge parameter.
		waitFor(() -> param("Purge").equals("running"));
		pick(mainFrame, "Cache_Stop_Purge");
		waitFor(() -> param("Purge").equals("stopped"));
	}

	@Test
	public void replicationStartsAndStopsFromTheCachesOwnEditMenu() throws Exception {
		DefaultTreeNode cache = child(open(SERVER, "Caches"), "MainCache");
		// Another node is selected in between, so the check shows the Edit menu is rebuilt with
		// the cache's four items.
		open(SERVER, "Repository", "Disk1");
		select(mainFrame, cache);
		assertEquals(4, mainFrame.editMenu.getMenuComponentCount());
		pick(mainFrame, "Cache_Start_Replication");
		waitFor(() -> param("Replication").equals("running"));
		pick(mainFrame, "Cache_Stop_Replication");
		waitFor(() -> param("Replication").equals("stopped"));
	}
}
