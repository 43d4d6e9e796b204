/*
 * Part of the archive-server stand-in (see StandIn): a tier of a repository group (level, storage
 * policy, retention, the repositories it writes to, its cache).
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import corba.EFA.CacheDescriptor;
import corba.EFA.CacheType;
import corba.EFA.EFAException;
import corba.EFA.RGRepositoryStats;
import corba.EFA.RGTierStats;
import corba.EFA.RetentionPeriod;
import corba.EFA.RetentionPeriodType;
import corba.EFA.StoragePolicy;
import corba.EFA.TierPOA;

public class TierImpl extends TierPOA {
	static int lastId;

	final RepositoryGroupImpl group;
	final String name;
	final int id;
	int level;
	StoragePolicy policy = StoragePolicy.POLICY_NORMAL;
	RetentionPeriod retention = new RetentionPeriod();
	final List<String> repositories = new ArrayList<String>();
	CacheDescriptor cache = new CacheDescriptor("", CacheType.NO_CACHE);

	TierImpl(RepositoryGroupImpl group, String name) {
		this.group = group;
		this.name = name;
		synchronized (TierImpl.class) {
			id = ++lastId;
		}
		retention.__default(RetentionPeriodType.RETENTION_FOREVER);
	}

	RGTierStats stats() {
		RGRepositoryStats[] repositoryStats = new RGRepositoryStats[repositories.size()];
		for (int i = 0; i < repositoryStats.length; i++)
			repositoryStats[i] = new RGRepositoryStats(i + 1, repositories.get(i), 0, 0, 0);
		return new RGTierStats(id, name, 0, 0, 0, 0, 0, 0, 0, 0, repositoryStats);
	}

	public String GetName() {
		return name;
	}

	public synchronized int GetLevel() {
		return level;
	}

	public synchronized void SetLevel(int newLevel) throws EFAException {
		if (newLevel < 0)
			throw StandIn.error("A tier level is not negative: " + newLevel);
		level = newLevel;
	}

	public synchronized StoragePolicy GetPolicy() {
		return policy;
	}

	public synchronized void SetPolicy(StoragePolicy newPolicy) {
		policy = newPolicy;
	}

	public synchronized RetentionPeriod GetRetention() {
		return retention;
	}

	public synchronized void SetRetention(RetentionPeriod newRetention) {
		retention = newRetention;
	}

	public String[] GetRepositories() {
		synchronized (group.server) {
			return repositories.toArray(new String[repositories.size()]);
		}
	}

	/** Takes a repository by its naming name, e.g. "Repository/Disk1"; it must be configured. */
	public void AddRepository(String repositoryName) throws EFAException {
		synchronized (group.server) {
			String repository = repositoryName.substring(repositoryName.lastIndexOf('/') + 1);
			if (!group.server.repositories.containsKey(repository))
				throw StandIn.notFound("Repository", repositoryName);
			if (repositories.contains(repositoryName))
				throw StandIn.error("Repository already in tier " + name + ": " + repositoryName);
			repositories.add(repositoryName);
		}
	}

	public void RemoveRepository(String repositoryName) throws EFAException {
		synchronized (group.server) {
			if (!repositories.remove(repositoryName))
				throw StandIn.error("Repository not in tier " + name + ": " + repositoryName);
		}
	}

	public synchronized CacheDescriptor GetCache() {
		return cache;
	}

	public void SetCache(CacheDescriptor descriptor) throws EFAException {
		if (descriptor.cache_name.length() > 0 && !group.server.caches.containsKey(descriptor.cache_name))
			throw StandIn.notFound("Cache", descriptor.cache_name);
		synchronized (this) {
			cache = descriptor;
		}
	}

	public void Delete() {
		synchronized (group.server) {
			group.tiers.remove(this);
		}
		group.server.standIn.deactivate(this);
	}
}
