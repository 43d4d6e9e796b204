/*
 * Part of the archive-server stand-in (see StandIn): a configured repository, bound under
 * RaldeVan/EFA/<server>/Repository/, with its configuration parameters. Nothing is written to it,
 * so its speeds are its own figures, zero.
 */
package standin;

import corba.EFA.CfgParam;
import corba.EFA.RepositoryPOA;
import corba.EFA.RepositoryStatsData;

public class RepositoryImpl extends RepositoryPOA {
	final String name;
	final CfgParam[] params;
	boolean statsEnabled;
	RepositoryStatsData stats = new RepositoryStatsData(0, 0);

	RepositoryImpl(String name, CfgParam[] params) {
		this.name = name;
		this.params = params;
	}

	public CfgParam[] GetCfgParams() {
		return params.clone();
	}

	public synchronized boolean StatsEnabled() {
		return statsEnabled;
	}

	public synchronized void EnableStats(boolean enable) {
		statsEnabled = enable;
	}

	public synchronized void ResetStats() {
		stats = new RepositoryStatsData(0, 0);
	}

	public synchronized RepositoryStatsData GetStats() {
		return stats;
	}
}
