/*
 * Part of the archive-server stand-in (see StandIn): the server as one logged-in user sees it.
 * Disconnect ends the session; later calls on it fail with OBJECT_NOT_EXIST.
 */
package standin;

import corba.EFAServerPOA;
import corba.EFA.EFAException;
import corba.EFA.ObjectDefinition;
import corba.EFA.ObjectDefinitionHelper;
import corba.EFA.ObjectGroup;
import corba.EFA.ObjectGroupHelper;
import corba.EFA.Security;
import corba.EFA.SecurityHelper;

public class Session extends EFAServerPOA {
	final Server server;
	final String user;

	Session(Server server, String user) {
		this.server = server;
		this.user = user;
	}

	public void Disconnect() {
		server.standIn.deactivate(this);
	}

	public String[] ListObjects() {
		synchronized (server) {
			return server.objects.keySet().toArray(new String[0]);
		}
	}

	public ObjectDefinition GetObjectDefinition(String name) throws EFAException {
		synchronized (server) {
			ObjectDefinitionImpl object = server.objects.get(name);
			if (object == null)
				throw StandIn.notFound("Object", name);
			return ObjectDefinitionHelper.narrow(server.standIn.activate(object));
		}
	}

	public ObjectDefinition CreateObjectDefinition(String adaptorName, String name) throws EFAException {
		server.security.Enter(user, "CreateObject", name);
		synchronized (server) {
			Adaptor adaptor = server.adaptors.get(adaptorName);
			if (adaptor == null)
				throw StandIn.error("No object adaptor named " + adaptorName);
			if (name.trim().length() == 0 || server.objects.containsKey(name))
				throw StandIn.error("Object name empty or already in use: " + name);
			ObjectDefinitionImpl object = new ObjectDefinitionImpl(adaptor, name);
			server.objects.put(name, object);
			return ObjectDefinitionHelper.narrow(server.standIn.activate(object));
		}
	}

	public String[] ListObjectGroups() {
		synchronized (server) {
			return server.objectGroups.keySet().toArray(new String[0]);
		}
	}

	public ObjectGroup GetObjectGroup(String name) throws EFAException {
		synchronized (server) {
			ObjectGroupImpl group = server.objectGroups.get(name);
			if (group == null)
				throw StandIn.notFound("Object group", name);
			return ObjectGroupHelper.narrow(server.standIn.activate(group));
		}
	}

	public ObjectGroup CreateObjectGroup(String name) throws EFAException {
		server.security.Enter(user, "CreateObjectGroup", name);
		synchronized (server) {
			if (name.trim().length() == 0 || server.objectGroups.containsKey(name))
				throw StandIn.error("Object group name empty or already in use: " + name);
			ObjectGroupImpl group = new ObjectGroupImpl(server, name);
			server.objectGroups.put(name, group);
			return ObjectGroupHelper.narrow(server.standIn.activate(group));
		}
	}

	public Security GetSecurityService() {
		return SecurityHelper.narrow(server.standIn.activate(server.security));
	}
}
