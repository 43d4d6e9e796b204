/*
 * Part of the archive-server stand-in (see StandIn): a configured cache, bound under
 * RaldeVan/EFA/<server>/Caches/, with its parameters and spaces. Purge and replication are
 * switched in its state, which its parameters show.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import corba.EFA.CacheParams;
import corba.EFA.CfgParam;
import corba.EFA.cachePOA;

public class CacheImpl extends cachePOA {
	final String name;
	final CfgParam[] params;
	final CfgParam[][] spaces;
	boolean purging;
	boolean replicating;

	CacheImpl(String name, CfgParam[] params, CfgParam[][] spaces) {
		this.name = name;
		this.params = params;
		this.spaces = spaces;
	}

	public synchronized void StartPurge() {
		purging = true;
	}

	public synchronized void StopPurge() {
		purging = false;
	}

	public synchronized void StartReplication() {
		replicating = true;
	}

	public synchronized void StopReplication() {
		replicating = false;
	}

	public synchronized CacheParams GetParams() {
		List<CfgParam> shown = new ArrayList<CfgParam>(Arrays.asList(params));
		shown.add(new CfgParam("Purge", purging ? "running" : "stopped"));
		shown.add(new CfgParam("Replication", replicating ? "running" : "stopped"));
		return new CacheParams(shown.toArray(new CfgParam[shown.size()]), spaces);
	}
}
