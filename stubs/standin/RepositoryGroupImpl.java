/*
 * Part of the archive-server stand-in (see StandIn): a repository group of a configured class,
 * bound under RaldeVan/EFA/<server>/RepositoryGroup/ while it exists, and its tiers. Its statistics
 * are volume or single ones by its class; the stand-in stores nothing, so their figures are its
 * own counters, zero.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import corba.EFA.EFAException;
import corba.EFA.RGRepositoryStats;
import corba.EFA.RGTierStats;
import corba.EFA.ReposGroupStatsData;
import corba.EFA.ReposGroupType;
import corba.EFA.RepositoryGroupPOA;
import corba.EFA.SingleRGStatsData;
import corba.EFA.Tier;
import corba.EFA.TierHelper;
import corba.EFA.VolumeRGStatsData;

public class RepositoryGroupImpl extends RepositoryGroupPOA {
	final Server server;
	final String name;
	final String className;
	final List<TierImpl> tiers = new ArrayList<TierImpl>();
	boolean statsEnabled;

	RepositoryGroupImpl(Server server, String name, String className) {
		this.server = server;
		this.name = name;
		this.className = className;
	}

	public String GetName() {
		return name;
	}

	public String GetClass() {
		return className;
	}

	public Tier[] GetTiers() {
		synchronized (server) {
			Tier[] refs = new Tier[tiers.size()];
			for (int i = 0; i < refs.length; i++)
				refs[i] = TierHelper.narrow(server.standIn.activate(tiers.get(i)));
			return refs;
		}
	}

	public Tier CreateTier(String tierName) throws EFAException {
		synchronized (server) {
			if (tierName.trim().length() == 0)
				throw StandIn.error("A tier needs a name");
			for (TierImpl tier : tiers)
				if (tier.name.equals(tierName))
					throw StandIn.error("Tier already in " + name + ": " + tierName);
			TierImpl tier = new TierImpl(this, tierName);
			tiers.add(tier);
			return TierHelper.narrow(server.standIn.activate(tier));
		}
	}

	public void Delete() {
		synchronized (server) {
			server.repositoryGroups.remove(name);
			server.standIn.unbind(server.path("RepositoryGroup", name));
		}
		server.standIn.deactivate(this);
	}

	public synchronized boolean StatsEnabled() {
		return statsEnabled;
	}

	public synchronized void EnableStats(boolean enable) {
		statsEnabled = enable;
	}

	public void ResetStats() {
	}

	public ReposGroupStatsData GetStats(boolean reset) {
		synchronized (server) {
			RGTierStats[] tierStats = new RGTierStats[tiers.size()];
			for (int i = 0; i < tierStats.length; i++)
				tierStats[i] = tiers.get(i).stats();
			ReposGroupStatsData data = new ReposGroupStatsData();
			if (server.isSingleClass(className))
				data.singleRGStatsData(new SingleRGStatsData(0, 0, 0, tierStats));
			else
				data.volumeRGStatsData(new VolumeRGStatsData(0, 0, 0, 0, 0, new int[0], tierStats));
			return data;
		}
	}

	TierImpl tier(int tierId) {
		for (TierImpl tier : tiers)
			if (tier.id == tierId)
				return tier;
		return null;
	}

	public RGTierStats GetTierStats(int tierId) {
		synchronized (server) {
			TierImpl tier = tier(tierId);
			return tier == null ? new RGTierStats(tierId, "", 0, 0, 0, 0, 0, 0, 0, 0, new RGRepositoryStats[0]) : tier.stats();
		}
	}

	public RGRepositoryStats GetRepositoryStats(int tierId, int repositoryId) {
		synchronized (server) {
			for (RGRepositoryStats stats : GetTierStats(tierId).rGRepositoryStats)
				if (stats.id == repositoryId)
					return stats;
			return new RGRepositoryStats(repositoryId, "", 0, 0, 0);
		}
	}
}
