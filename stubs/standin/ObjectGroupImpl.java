/*
 * Part of the archive-server stand-in (see StandIn): an object group and the names of its member
 * objects.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import corba.EFA.EFAException;
import corba.EFA.ObjectGroupPOA;

public class ObjectGroupImpl extends ObjectGroupPOA {
	final Server server;
	final String name;
	final List<String> members = new ArrayList<String>();

	ObjectGroupImpl(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String GetName() {
		return name;
	}

	public String[] ListObjects() {
		synchronized (server) {
			return members.toArray(new String[members.size()]);
		}
	}

	public void AddObject(String objectName) throws EFAException {
		synchronized (server) {
			if (!server.objects.containsKey(objectName))
				throw StandIn.notFound("Object", objectName);
			if (members.contains(objectName))
				throw StandIn.error("Already a member of " + name + ": " + objectName);
			members.add(objectName);
		}
	}

	public void RemoveObject(String objectName) throws EFAException {
		synchronized (server) {
			if (!members.remove(objectName))
				throw StandIn.error("Not a member of " + name + ": " + objectName);
		}
	}

	public void Delete() {
		synchronized (server) {
			server.objectGroups.remove(name);
		}
		server.standIn.deactivate(this);
	}
}
