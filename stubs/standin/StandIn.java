/*
 * Stand-in for the EFA archive server, which is not rebuilt here. One small program that serves,
 * on loopback ports, a naming service (JacORB's) and a push-only DefaultEventChannel, and binds
 * for each configured server name the objects the admin client reads under RaldeVan/EFA/<server>/.
 * What the client creates, changes and deletes is kept in memory. Configuration: standin.properties
 * beside this file. A line on standard input such as "LOAD 42 drive1" pushes a media request.
 *
 *   java -DOAIAddr=127.0.0.1 -cp <client classpath> standin.StandIn [config] [namingPort] [eventPort]
 */
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

import corba.EFA.CfgParam;
import corba.EFA.EFAErrorCode;
import corba.EFA.EFAException;
import corba.EFA.MediaRequest;
import corba.EFA.MediaRequestHelper;
import corba.EFA.MediaRequestState;

public class StandIn {
	/** ErrorCode value of an unknown object name. */
	static final int OBJECT_NOT_FOUND = 17;

	final Properties config;
	final String host;
	final int namingPort;
	final int eventPort;
	ORB orb;
	POA poa;
	NamingContext naming;
	EventChannel channel;
	final Map<String, Server> servers = new LinkedHashMap<String, Server>();

	public StandIn(Properties config, int namingPort, int eventPort) {
		this.config = config;
		this.host = System.getProperty("OAIAddr", "127.0.0.1");
		this.namingPort = namingPort;
		this.eventPort = eventPort;
	}

	public static void main(String[] args) throws Exception {
		Properties config = load(args.length > 0 ? args[0] : "stubs/standin/standin.properties");
		StandIn standIn = new StandIn(config, args.length > 1 ? Integer.parseInt(args[1]) : 5000,
				args.length > 2 ? Integer.parseInt(args[2]) : 5001);
		standIn.start();
		System.out.println("Stand-in archive server: naming service on " + standIn.host + ":" + standIn.namingPort
				+ ", DefaultEventChannel on " + standIn.host + ":" + standIn.eventPort);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				standIn.command(line);
			}
			catch (Exception e) {
				System.out.println("Not understood: " + line + " (a line reads: <STATE> <mediaId> <device>)");
			}
		}
		standIn.orb.run();
	}

	public static Properties load(String file) throws IOException {
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			config.load(in);
		}
		return config;
	}

	/** Starts the naming service, the ORB with the event channel, and binds every server's objects. */
	public void start() throws Exception {
		final String[] nameServerArgs = { "-DOAPort=" + namingPort, "-DOAIAddr=" + host,
				"-Djacorb.naming.db_dir=" + Files.createTempDirectory("standin-naming") };
		Thread nameServer = new Thread("naming service") {
			public void run() {
				org.jacorb.naming.NameServer.main(nameServerArgs);
			}
		};
		nameServer.setDaemon(true);
		nameServer.start();

		Properties orbProps = new Properties();
		orbProps.setProperty("OAPort", String.valueOf(eventPort));
		orbProps.setProperty("OAIAddr", host);
		orbProps.setProperty("jacorb.retries", "0");
		orb = ORB.init(new String[0], orbProps);
		poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		poa.the_POAManager().activate();
		channel = new EventChannel(this);
		((org.jacorb.orb.ORB) orb).addObjectKey("DefaultEventChannel", orb.object_to_string(activate(channel)));
		Thread orbThread = new Thread("stand-in ORB") {
			public void run() {
				orb.run();
			}
		};
		orbThread.setDaemon(true);
		orbThread.start();

		org.omg.CORBA.Object namingRef = orb.string_to_object("corbaloc::" + host + ":" + namingPort + "/NameService");
		for (int tries = 0; naming == null; tries++) {
			try {
				naming = NamingContextHelper.narrow(namingRef);
			}
			catch (org.omg.CORBA.SystemException e) {
				if (tries > 100)
					throw e;
				Thread.sleep(100);
			}
		}
		for (String name : list("servers")) {
			Server server = new Server(this, name);
			servers.put(name, server);
			server.bindAll();
		}
	}

	/** Runs one line of standard input: "<STATE> <mediaId> <device>" pushes that media request. */
	public void command(String line) {
		String[] words = line.trim().split("\\s+");
		if (words.length == 3)
			pushMediaRequest(new MediaRequest(Integer.parseInt(words[1]), words[2], stateNamed(words[0])));
		else if (words.length > 1 || words[0].length() > 0)
			throw new IllegalArgumentException(line);
	}

	static MediaRequestState stateNamed(String name) {
		for (int i = 0; ; i++) {
			MediaRequestState state = MediaRequestState.from_int(i);
			if (state.toString().equals(name))
				return state;
		}
	}

	public void pushMediaRequest(MediaRequest request) {
		Any event = orb.create_any();
		MediaRequestHelper.insert(event, request);
		channel.push(event);
	}

	/** A supplier pushed an event: an answer <X>_OK to a media request completes that request. */
	void received(Any event) {
		if (event.type().equivalent(MediaRequestHelper.type())) {
			MediaRequest request = MediaRequestHelper.extract(event);
			if (request.state.toString().endsWith("_OK"))
				pushMediaRequest(new MediaRequest(request.mediaId, request.deviceName, MediaRequestState.COMPLETED));
		}
	}

	// ---- configuration ----

	/** The comma-separated list under the key; empty when the key is absent. */
	String[] list(String key) {
		String value = config.getProperty(key, "").trim();
		if (value.length() == 0)
			return new String[0];
		String[] items = value.split("\\s*,\\s*");
		return items;
	}

	/** "name=value;name=value" as configuration parameters. */
	static CfgParam[] params(String value) {
		List<CfgParam> params = new ArrayList<CfgParam>();
		for (String pair : value.split(";")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				params.add(new CfgParam(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim()));
		}
		return params.toArray(new CfgParam[params.size()]);
	}

	// ---- CORBA helpers ----

	org.omg.CORBA.Object activate(Servant servant) {
		try {
			return poa.servant_to_reference(servant);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void deactivate(Servant servant) {
		try {
			poa.deactivate_object(poa.servant_to_id(servant));
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static NameComponent[] name(String[] path) {
		NameComponent[] name = new NameComponent[path.length];
		for (int i = 0; i < path.length; i++)
			name[i] = new NameComponent(path[i], "");
		return name;
	}

	/** The naming context at the path, made where missing. */
	NamingContext context(String[] path) throws Exception {
		NamingContext context = naming;
		for (String id : path) {
			NameComponent[] name = name(new String[] { id });
			try {
				context = context.bind_new_context(name);
			}
			catch (AlreadyBound e) {
				context = NamingContextHelper.narrow(context.resolve(name));
			}
		}
		return context;
	}

	void bind(String[] path, org.omg.CORBA.Object object) {
		try {
			String[] parent = new String[path.length - 1];
			System.arraycopy(path, 0, parent, 0, parent.length);
			context(parent).rebind(name(new String[] { path[path.length - 1] }), object);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void unbind(String[] path) {
		try {
			naming.unbind(name(path));
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static EFAException error(String message) {
		return new EFAException(message, EFAErrorCode.from_int(0));
	}

	static EFAException notFound(String what, String name) {
		return new EFAException(what + " not found: " + name, EFAErrorCode.from_int(OBJECT_NOT_FOUND));
	}
}
