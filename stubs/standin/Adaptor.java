/*
 * Part of the archive-server stand-in (see StandIn): an object adaptor with its field manager.
 * As a ProfilableServer its profilable objects are the object definitions it serves; its
 * statistics count those definitions (the items stored in them are none: nothing is stored here).
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import corba.EFA.EFAException;
import corba.EFA.FieldDef;
import corba.EFA.FieldManager;
import corba.EFA.FieldManagerHelper;
import corba.EFA.FieldManagerPOA;
import corba.EFA.ObjAdapterStats;
import corba.EFA.ObjStats;
import corba.EFA.ObjectAdaptorPOA;
import corba.EFA.ProfilableObject;
import corba.EFA.ProfilableObjectHelper;

public class Adaptor extends ObjectAdaptorPOA {
	final Server server;
	final String name;
	final List<FieldDef> fields = new ArrayList<FieldDef>();
	final FieldManagerImpl fieldManager = new FieldManagerImpl();
	boolean statsEnabled;

	Adaptor(Server server, String name) {
		this.server = server;
		this.name = name;
		for (String field : server.standIn.list("adaptor." + name + ".fields")) {
			String[] parts = field.split(":");
			fields.add(new FieldDef(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), parts[3]));
		}
	}

	FieldDef field(String fieldName) {
		for (FieldDef field : fields)
			if (field.name.equals(fieldName))
				return field;
		return null;
	}

	List<ObjectDefinitionImpl> objects() {
		List<ObjectDefinitionImpl> served = new ArrayList<ObjectDefinitionImpl>();
		for (ObjectDefinitionImpl object : server.objects.values())
			if (object.adaptor == this)
				served.add(object);
		return served;
	}

	public String GetName() {
		return name;
	}

	public FieldManager GetFieldManager() {
		return FieldManagerHelper.narrow(server.standIn.activate(fieldManager));
	}

	public ProfilableObject[] GetProfilableObjects() {
		synchronized (server) {
			List<ProfilableObject> profilable = new ArrayList<ProfilableObject>();
			for (ObjectDefinitionImpl object : objects())
				profilable.add(ProfilableObjectHelper.narrow(server.standIn.activate(object.profilable)));
			return profilable.toArray(new ProfilableObject[profilable.size()]);
		}
	}

	public synchronized boolean StatsEnabled() {
		return statsEnabled;
	}

	public synchronized void EnableStats(boolean enable) {
		statsEnabled = enable;
	}

	public void ResetStats() {
		synchronized (server) {
			for (ObjectDefinitionImpl object : objects())
				object.profilable.ClearCachedObjects();
		}
	}

	public ObjAdapterStats GetStats() {
		synchronized (server) {
			List<ObjStats> stats = new ArrayList<ObjStats>();
			for (ObjectDefinitionImpl object : objects())
				stats.add(object.stats());
			return new ObjAdapterStats(stats.size(), stats.toArray(new ObjStats[stats.size()]));
		}
	}

	public ObjStats GetObjStats(int objectId) {
		synchronized (server) {
			for (ObjectDefinitionImpl object : objects())
				if (object.id == objectId)
					return object.stats();
			return new ObjStats(objectId, "", 0);
		}
	}

	/** The fields that indices of this adaptor's objects are built from. */
	class FieldManagerImpl extends FieldManagerPOA {
		public FieldDef[] GetFieldList() {
			synchronized (server) {
				return fields.toArray(new FieldDef[fields.size()]);
			}
		}

		public void AddField(String fieldName, int minLen, int maxLen, String datatype) throws EFAException {
			synchronized (server) {
				if (fieldName.length() == 0 || field(fieldName) != null)
					throw StandIn.error("Field name empty or already in use: " + fieldName);
				fields.add(new FieldDef(fieldName, minLen, maxLen, datatype));
			}
		}

		public void RemoveField(String fieldName) throws EFAException {
			synchronized (server) {
				FieldDef field = field(fieldName);
				if (field == null)
					throw StandIn.error("No field named " + fieldName);
				fields.remove(field);
			}
		}
	}
}
