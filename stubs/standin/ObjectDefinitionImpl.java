/*
 * Part of the archive-server stand-in (see StandIn): an object definition (content type,
 * repository group, lifetime, indices built from its adaptor's fields). Its profilable object
 * records the calls really made on the definition while profiling is on.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

import corba.EFA.EFAException;
import corba.EFA.FieldDef;
import corba.EFA.IndexDef;
import corba.EFA.Lifetime;
import corba.EFA.ObjStats;
import corba.EFA.ObjectAdaptor;
import corba.EFA.ObjectAdaptorHelper;
import corba.EFA.ObjectDefinitionPOA;
import corba.EFA.ProfilableObjectPOA;
import corba.EFA.ServerProfileItem;

public class ObjectDefinitionImpl extends ObjectDefinitionPOA {
	static int lastId;

	final Adaptor adaptor;
	final String name;
	final int id;
	String contentType = "";
	String repositoryGroup = "";
	Lifetime lifetime = new Lifetime();
	final List<IndexDef> indices = new ArrayList<IndexDef>();
	final ProfilableImpl profilable = new ProfilableImpl();

	ObjectDefinitionImpl(Adaptor adaptor, String name) {
		this.adaptor = adaptor;
		this.name = name;
		synchronized (ObjectDefinitionImpl.class) {
			id = ++lastId;
		}
		lifetime.__default();
	}

	public OutputStream _invoke(String method, InputStream in, ResponseHandler handler) {
		long start = System.nanoTime();
		try {
			return super._invoke(method, in, handler);
		}
		finally {
			profilable.record(method, (System.nanoTime() - start) / 1e6f);
		}
	}

	ObjStats stats() {
		return new ObjStats(id, name, profilable.numObjects);
	}

	public String GetName() {
		return name;
	}

	public ObjectAdaptor GetAdaptor() {
		return ObjectAdaptorHelper.narrow(adaptor.server.standIn.activate(adaptor));
	}

	public synchronized String GetContentType() {
		return contentType;
	}

	public synchronized void SetContentType(String newContentType) throws EFAException {
		if (newContentType.indexOf(' ') >= 0)
			throw StandIn.error("A content type holds no spaces: " + newContentType);
		contentType = newContentType;
	}

	public String[] GetContentTypeList() {
		return adaptor.server.standIn.list("contentTypes");
	}

	public synchronized String GetRepositoryGroup() {
		return repositoryGroup;
	}

	public synchronized void SetRepositoryGroup(String newRepositoryGroup) {
		repositoryGroup = newRepositoryGroup;
	}

	public synchronized Lifetime GetLifetime() {
		return lifetime;
	}

	public synchronized void SetLifetime(Lifetime newLifetime) {
		lifetime = newLifetime;
	}

	public IndexDef[] GetIndexList() {
		synchronized (adaptor.server) {
			return indices.toArray(new IndexDef[indices.size()]);
		}
	}

	IndexDef index(String indexName) {
		for (IndexDef index : indices)
			if (index.name.equals(indexName))
				return index;
		return null;
	}

	public void AddIndex(String indexName, int minRequired, int maxAllowed, boolean searchable, boolean modifiable,
			boolean unique, boolean required) throws EFAException {
		synchronized (adaptor.server) {
			FieldDef field = adaptor.field(indexName);
			if (field == null)
				throw StandIn.error("No field named " + indexName + " in adaptor " + adaptor.name);
			if (index(indexName) != null)
				throw StandIn.error("Index already defined: " + indexName);
			indices.add(new IndexDef(indexName, searchable, modifiable, unique, required, minRequired, maxAllowed,
					field.minLen, field.maxLen, field.datatype));
		}
	}

	public void RemoveIndex(String indexName) throws EFAException {
		synchronized (adaptor.server) {
			IndexDef index = index(indexName);
			if (index == null)
				throw StandIn.error("No index named " + indexName);
			indices.remove(index);
		}
	}

	public void Delete() {
		synchronized (adaptor.server) {
			adaptor.server.objects.remove(name);
			for (ObjectGroupImpl group : adaptor.server.objectGroups.values())
				group.members.remove(name);
		}
		adaptor.server.standIn.deactivate(this);
	}

	/** The definition as a profilable object: its call profile and its (own, unfed) cache figures. */
	class ProfilableImpl extends ProfilableObjectPOA {
		final Map<String, ServerProfileItem> profile = new LinkedHashMap<String, ServerProfileItem>();
		boolean profiling;
		int maxObjects;
		int numObjects;
		float cacheHitRate;

		synchronized void record(String operation, float millis) {
			if (!profiling)
				return;
			ServerProfileItem item = profile.get(operation);
			if (item == null)
				profile.put(operation, item = new ServerProfileItem(operation, 0, 0));
			item.count++;
			item.totalTime += millis;
		}

		public String GetName() {
			return name;
		}

		public int GetNumThreads() {
			return 0;
		}

		public synchronized int GetNumObjects() {
			return numObjects;
		}

		public synchronized int GetMaxObjects() {
			return maxObjects;
		}

		public synchronized void SetMaxObjects(int newMaxObjects) {
			maxObjects = newMaxObjects;
		}

		public synchronized float GetCacheHitRate() {
			return cacheHitRate;
		}

		public synchronized ServerProfileItem[] GetProfileSet() {
			return profile.values().toArray(new ServerProfileItem[profile.size()]);
		}

		public synchronized void ClearProfileSet() {
			profile.clear();
		}

		public synchronized void ClearCacheStats() {
			cacheHitRate = 0;
		}

		public synchronized void ClearCachedObjects() {
			numObjects = 0;
		}

		public synchronized void EnableProfiling(boolean enable) {
			profiling = enable;
		}

		public synchronized boolean ProfilingEnabled() {
			return profiling;
		}
	}
}
