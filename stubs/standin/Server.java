/*
 * Part of the archive-server stand-in (see StandIn): one archive server. Its login controller,
 * and the state the admin client reads and changes, kept in memory: users, object adaptors,
 * object definitions, object groups and security rules.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import corba.EFAServer;
import corba.EFAServerHelper;
import corba.LoginControllerPOA;
import corba.LoginFailedEx;
import corba.EFA.UserAuthPOA;

public class Server extends LoginControllerPOA {
	final StandIn standIn;
	final String name;
	final Map<String, String> passwords = new LinkedHashMap<String, String>();
	final Map<String, Adaptor> adaptors = new LinkedHashMap<String, Adaptor>();
	final Map<String, ObjectDefinitionImpl> objects = new LinkedHashMap<String, ObjectDefinitionImpl>();
	final Map<String, ObjectGroupImpl> objectGroups = new LinkedHashMap<String, ObjectGroupImpl>();
	final SecurityImpl security = new SecurityImpl();

	Server(StandIn standIn, String name) {
		this.standIn = standIn;
		this.name = name;
		for (String user : standIn.list("users")) {
			int colon = user.indexOf(':');
			passwords.put(user.substring(0, colon), user.substring(colon + 1));
		}
		for (String adaptor : standIn.list("adaptors"))
			adaptors.put(adaptor, new Adaptor(this, adaptor));
	}

	/** The naming path RaldeVan/EFA/<server>/<rest>. */
	String[] path(String... rest) {
		String[] path = new String[rest.length + 3];
		path[0] = "RaldeVan";
		path[1] = "EFA";
		path[2] = name;
		System.arraycopy(rest, 0, path, 3, rest.length);
		return path;
	}

	void bindAll() throws Exception {
		standIn.bind(path("LoginController"), standIn.activate(this));
		standIn.bind(path("UserAuth"), standIn.activate(new UserAuthPOA() {
			public String[] ListUsers() {
				return passwords.keySet().toArray(new String[0]);
			}

			public String[] ListGroups() {
				return standIn.list("userGroups");
			}
		}));
		for (String context : new String[] { "RepositoryGroup", "Repository", "Caches", "ObjectAdaptors" })
			standIn.context(path(context));
		for (Adaptor adaptor : adaptors.values())
			standIn.bind(path("ObjectAdaptors", adaptor.name), standIn.activate(adaptor));
	}

	public EFAServer Login(String user, String password) throws LoginFailedEx {
		if (!password.equals(passwords.get(user)))
			throw new LoginFailedEx();
		return EFAServerHelper.narrow(standIn.activate(new Session(this, user)));
	}
}
