package corba;

import java.util.ArrayList;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.Binding;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * Holds the ORB and the root naming context of the EFA servers, and finds their objects under
 * RaldeVan/EFA/<server>/.
 */
public class EFAUtil {
	static final String[] EFA_PATH = { "RaldeVan", "EFA" };

	ORB orb;
	NamingContext rootContext;

	public EFAUtil(String[] orbArgs) throws org.omg.CORBA.ORBPackage.InvalidName {
		orb = ORB.init(orbArgs, null);
		rootContext = NamingContextHelper.narrow(orb.resolve_initial_references("NameService"));
	}

	public ORB getORB() {
		return orb;
	}

	/** Points the root context at the naming service on host:port; throws if it does not answer. */
	public void setNamingService(String host, int port) {
		rootContext = NamingContextHelper.narrow(orb.string_to_object("corbaloc::" + host + ":" + port + "/NameService"));
	}

	public org.omg.CORBA.Object resolve(String[] path) throws NotFound, CannotProceed, InvalidName {
		NameComponent[] name = new NameComponent[path.length];
		for (int i = 0; i < path.length; i++)
			name[i] = new NameComponent(path[i], "");
		return rootContext.resolve(name);
	}

	public String[] listContext(String[] path) throws NotFound, CannotProceed, InvalidName {
		return listContext(NamingContextHelper.narrow(resolve(path)));
	}

	/** The ids of all bindings of the context. */
	public String[] listContext(NamingContext context) {
		BindingListHolder list = new BindingListHolder();
		BindingIteratorHolder rest = new BindingIteratorHolder();
		context.list(100, list, rest);
		ArrayList names = new ArrayList();
		while (true) {
			for (Binding binding : list.value)
				names.add(binding.binding_name[binding.binding_name.length - 1].id);
			if (rest.value == null || !rest.value.next_n(100, list)) {
				break;
			}
		}
		if (rest.value != null)
			rest.value.destroy();
		return (String[]) names.toArray(new String[names.size()]);
	}

	public String[] getServerList() throws NotFound, CannotProceed, InvalidName {
		return listContext(EFA_PATH);
	}

	/** The login controller of the server, or null when it does not answer. */
	public LoginController connectToEFA(String server) throws NotFound, CannotProceed, InvalidName {
		org.omg.CORBA.Object controller = resolve(new String[] { EFA_PATH[0], EFA_PATH[1], server, "LoginController" });
		try {
			return LoginControllerHelper.narrow(controller);
		}
		catch (SystemException e) {
			return null;
		}
	}
}
