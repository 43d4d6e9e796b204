/*
 * Part of the archive-server stand-in (see StandIn): one archive server. Its login controller,
 * and the state the admin client reads and changes, kept in memory: users, object adaptors,
 * object definitions, object groups, security rules, repository groups, repositories and caches.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import corba.EFAServer;
import corba.EFAServerHelper;
import corba.LoginControllerPOA;
import corba.LoginFailedEx;
import corba.EFA.CfgParam;
import corba.EFA.EFAException;
import corba.EFA.RepositoryGroupManagerPOA;
import corba.EFA.UserAuthPOA;

public class Server extends LoginControllerPOA {
	final StandIn standIn;
	final String name;
	final Map<String, String> passwords = new LinkedHashMap<String, String>();
	final Map<String, Adaptor> adaptors = new LinkedHashMap<String, Adaptor>();
	final Map<String, ObjectDefinitionImpl> objects = new LinkedHashMap<String, ObjectDefinitionImpl>();
	final Map<String, ObjectGroupImpl> objectGroups = new LinkedHashMap<String, ObjectGroupImpl>();
	final SecurityImpl security = new SecurityImpl();
	final Map<String, RepositoryGroupImpl> repositoryGroups = new LinkedHashMap<String, RepositoryGroupImpl>();
	final Map<String, RepositoryImpl> repositories = new LinkedHashMap<String, RepositoryImpl>();
	final Map<String, CacheImpl> caches = new LinkedHashMap<String, CacheImpl>();

	Server(StandIn standIn, String name) {
		this.standIn = standIn;
		this.name = name;
		for (String user : standIn.list("users")) {
			int colon = user.indexOf(':');
			passwords.put(user.substring(0, colon), user.substring(colon + 1));
		}
		for (String adaptor : standIn.list("adaptors"))
			adaptors.put(adaptor, new Adaptor(this, adaptor));
		for (String repository : standIn.list("repositories"))
			repositories.put(repository, new RepositoryImpl(repository, StandIn.params(standIn.config.getProperty("repository." + repository, ""))));
		for (String cache : standIn.list("caches")) {
			String spaceList = standIn.config.getProperty("cache." + cache + ".spaces", "");
			String[] spaces = spaceList.length() == 0 ? new String[0] : spaceList.split("\\|");
			CfgParam[][] spaceParams = new CfgParam[spaces.length][];
			for (int i = 0; i < spaces.length; i++)
				spaceParams[i] = StandIn.params(spaces[i]);
			caches.put(cache, new CacheImpl(cache, StandIn.params(standIn.config.getProperty("cache." + cache, "")), spaceParams));
		}
	}

	/** A repository-group class is a volume class unless configured as single. */
	boolean isSingleClass(String className) {
		return "single".equals(standIn.config.getProperty("groupClass." + className));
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
		for (RepositoryImpl repository : repositories.values())
			standIn.bind(path("Repository", repository.name), standIn.activate(repository));
		for (CacheImpl cache : caches.values())
			standIn.bind(path("Caches", cache.name), standIn.activate(cache));
		standIn.bind(path("RepositoryGroupManager"), standIn.activate(new RepositoryGroupManagerPOA() {
			public String[] ListClasses() {
				return standIn.list("groupClasses");
			}

			public void CreateRepositoryGroup(String groupName, String className) throws EFAException {
				synchronized (Server.this) {
					if (!java.util.Arrays.asList(ListClasses()).contains(className))
						throw StandIn.error("No repository-group class named " + className);
					if (groupName.trim().length() == 0 || repositoryGroups.containsKey(groupName))
						throw StandIn.error("Repository group name empty or already in use: " + groupName);
					RepositoryGroupImpl group = new RepositoryGroupImpl(Server.this, groupName, className);
					repositoryGroups.put(groupName, group);
					standIn.bind(path("RepositoryGroup", groupName), standIn.activate(group));
				}
			}
		}));
	}

	public EFAServer Login(String user, String password) throws LoginFailedEx {
		if (!password.equals(passwords.get(user)))
			throw new LoginFailedEx();
		return EFAServerHelper.narrow(standIn.activate(new Session(this, user)));
	}
}
