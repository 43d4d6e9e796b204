/*
 * Publishes LogInfo records to a CORBA event channel as a push supplier. The channel reference is
 * built from the host and port given to the constructor, and the connection is made lazily on the
 * first Push. The _alive flag tracks whether the proxy consumer is usable: connect sets it, and it
 * is cleared when the channel calls disconnect_push_supplier or a push fails.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.resources.AdminResourceBundle;

import corba.LogInfo;
import corba.LogInfoHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.SystemException;
import org.omg.CosEventChannelAdmin.AlreadyConnected;
import org.omg.CosEventChannelAdmin.EventChannel;
import org.omg.CosEventChannelAdmin.EventChannelHelper;
import org.omg.CosEventChannelAdmin.ProxyPushConsumer;
import org.omg.CosEventComm.Disconnected;
import org.omg.CosEventComm.PushSupplier;
import org.omg.CosEventComm.PushSupplierPOA;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;

public class EventLogger extends PushSupplierPOA {
	private static final boolean verbose=false;
	private AdminServerHandler adminSH=null;
	private AdminResourceBundle adminRB=null;
	private MainFrame mainFrame=null;
	private EventChannel eventChannel=null;
	private ProxyPushConsumer pushConsumer=null;
	private PushSupplier pushSupplier=null;
	String hostName="";
	long portNo=0;
	boolean _alive=false;

	public EventLogger (AdminServerHandler adminSH, AdminResourceBundle adminRB, MainFrame mainFrame,String eventChannelHostName,long eventChannelPortNo)
	throws AdapterInactive, InvalidName {
		this.mainFrame=mainFrame;
		this.adminSH=adminSH;
		hostName=eventChannelHostName;
		portNo=eventChannelPortNo;
	}
	void connect(){
		// For host "srv" and port 5000 the reference is "corbaloc::srv:5000/DefaultEventChannel";
		// the ORB comes from the server handler.
		String ref="corbaloc::"+ hostName+":"+ portNo+"/DefaultEventChannel";

		eventChannel = EventChannelHelper.narrow(adminSH.getORB().string_to_object(ref));
		// Activates this servant on the ORB so the channel can call back disconnect_push_supplier.
		pushSupplier= _this(adminSH.getORB());

		pushConsumer = eventChannel.for_suppliers().obtain_push_consumer();
		try{
			pushConsumer.connect_push_supplier(pushSupplier);
		}
		catch (AlreadyConnected ex) {}
		_alive=true;
	}
	public void disconnect(){

		// Each call has its own try so the second still runs if the first fails; failures,
		// including null proxies before any connect, are swallowed.
		try{pushSupplier.disconnect_push_supplier();}catch(Exception e){}
		try{pushConsumer.disconnect_push_consumer();}catch(Exception e){}
	}
	public void disconnect_push_supplier(){
		_alive=false;
	}

	void Push(LogInfo logInfo)
	throws Disconnected{
		// The record is packed once, and the same Any is reused by any retry below.
		Any any=adminSH.getORB().create_any();

		LogInfoHelper.insert(any, logInfo);
		if(!_alive)
			connect();
		// After Disconnected or a CORBA system error, one reconnect and retry is made. A second
		// failure goes to the caller. After a system error the old proxy may still be connected,
		// so it is disconnected first.
		try{
			pushConsumer.push(any);
		}
		catch(Disconnected ex){
			_alive=false;
			connect();
			pushConsumer.push(any);
		}
		catch(SystemException ex){
			_alive=false;
			disconnect();
			connect();
			pushConsumer.push(any);
		}
	}


}
