/*
 * Links the admin tool to a CORBA event channel so that media requests flow both ways. The
 * constructor resolves the channel from a host and port, activates an inner consumer servant and
 * connects it to a proxy supplier, then builds an inner supplier connected to a proxy consumer.
 * Incoming requests reach MyPushConsumer.push, which adds them as rows to the node. pushToServer
 * sends outgoing requests through MyPushSupplier, and disconnect detaches all three proxies.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.nodes.MediaRequestNodeLabel;
import raldevan.efa.admin.resources.AdminProperties;
import raldevan.efa.admin.resources.AdminResourceBundle;

import corba.EFA.MediaRequest;
import corba.EFA.MediaRequestHelper;
import corba.EFA.MediaRequestState;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosEventChannelAdmin.AlreadyConnected;
import org.omg.CosEventChannelAdmin.EventChannel;
import org.omg.CosEventChannelAdmin.EventChannelHelper;
import org.omg.CosEventChannelAdmin.ProxyPushConsumer;
import org.omg.CosEventChannelAdmin.ProxyPushSupplier;
import org.omg.CosEventComm.Disconnected;
import org.omg.CosEventComm.PushConsumer;
import org.omg.CosEventComm.PushConsumerPOA;
import org.omg.CosEventComm.PushSupplierPOA;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;

public class MediaRequestHandler
{
	private final static boolean verbose = false;

	private AdminServerHandler adminSH = null;
	private AdminResourceBundle adminRB = null;

	private PushConsumer pushConsumer = null;
	private EventChannel eventChannel = null;
	private ProxyPushSupplier pushSupplier = null;
	private MediaRequestNodeLabel node = null;

	/**
	 * Built last in the constructor; both pushToServer and disconnect go through it.
	 */
	MyPushSupplier myPushSupplier = null;


	AdminProperties	props;
	String			hostName = "";
	long			portNo = 0;

	public MediaRequestHandler(AdminServerHandler adminSH, AdminResourceBundle adminRB, MediaRequestNodeLabel node, 
			String eventChannelHostName, long eventChannelPortNo)
		throws AdapterInactive, InvalidName
	{
		this.node = node;
		this.adminSH = adminSH;
		this.hostName = eventChannelHostName;
		this.portNo = eventChannelPortNo;

	//	links to a new eventchannel
		String ref = "corbaloc::"+hostName+":"+portNo+"/DefaultEventChannel";
		// For host "srv" and port 2809 the reference is "corbaloc::srv:2809/DefaultEventChannel";
		// narrow turns the resolved object into an EventChannel.
		eventChannel = EventChannelHelper.narrow(adminSH.getORB().string_to_object(ref));
		MyPushConsumer myPushConsumer = new MyPushConsumer();
		// _this registers the servant with the ORB and returns the reference that the channel will
		// call back.
		pushConsumer = (myPushConsumer._this(adminSH.getORB()));
		// The proxy supplier from the consumer admin forwards channel events to whichever consumer
		// is connected to it.
		pushSupplier = eventChannel.for_consumers().obtain_push_supplier();
		// AlreadyConnected and TypeError are caught with no action, so construction goes on to set
		// up the supplier side.
		try
		{
			pushSupplier.connect_push_consumer(pushConsumer);
		}catch(org.omg.CosEventChannelAdmin.AlreadyConnected ex){}
		catch(org.omg.CosEventChannelAdmin.TypeError ex){}

		// Must run after adminSH is assigned, because the supplier's constructor reads that field
		// to get the ORB.
		myPushSupplier = new MyPushSupplier(eventChannel);
	}

	public void disconnect()
	{
		// Each disconnect has its own try, so a failure on the consumer side does not skip the
		// supplier side, whose proxy consumer on the channel is disconnected last.
		try{
			pushConsumer.disconnect_push_consumer();
		}catch(Exception e){}
		try{
			pushSupplier.disconnect_push_supplier();
		}catch(Exception e){}
		try{
			myPushSupplier.pushConsumer.disconnect_push_consumer();
		}catch(Exception e){}
	}


	class MyPushConsumer extends PushConsumerPOA
	{	
		public void push(Any any)   //receive MediaRequest on the event channel
		{
			try{
				// Only Anys whose type code matches MediaRequest are extracted and other events
				// are ignored; any failure is printed rather than thrown back to the channel.
				if(any.type().equivalent(MediaRequestHelper.type())){
					MediaRequest mediaRequest = MediaRequestHelper.extract(any);
					node.insertRow(mediaRequest);
					log(mediaRequest);
				}
			}catch(Exception e){System.out.println(e.getMessage());}
		}
		public void disconnect_push_consumer(){}
	}

	//pushes MediaRequests on to the event channel
	class MyPushSupplier extends PushSupplierPOA 
	{
		ProxyPushConsumer pushConsumer;

		MyPushSupplier(EventChannel eventChannel){
			// Binding the servant to the ORB first lets the argument-less _this() below return its
			// reference.
			this._this(adminSH.getORB()); // activate this supplier with the orb

			pushConsumer = eventChannel.for_suppliers().obtain_push_consumer();
			try{
				pushConsumer.connect_push_supplier(_this());
			}catch(AlreadyConnected ac){}
		}


		void push(MediaRequest mediaRequest){
			// If the channel answers Disconnected, the exception is caught, so the request is not
			// delivered and the caller gets no error.
			Any any = adminSH.getORB().create_any();
			MediaRequestHelper.insert(any, mediaRequest);
			try{

				// try to push any on to event channel 
				pushConsumer.push(any);
			}catch(Disconnected de){}
		}
		public void disconnect_push_supplier(){}
	}

	public void pushToServer(MediaRequest mediaRequest){
		myPushSupplier.push(mediaRequest);
	}

	private void log(MediaRequest mediaRequest){

		String message ="UNKNOWN_REQUEST";

		// Compares the state with each known value in turn; a state not listed keeps
		// UNKNOWN_REQUEST.
		if(mediaRequest.state.equals(MediaRequestState.PREPARE))
			message = "PREPARE";
		else if(mediaRequest.state.equals(MediaRequestState.PREPARE_OK))
			message = "PREPARE_OK";
		else if(mediaRequest.state.equals(MediaRequestState.PREPARE_CANCEL))
			message = "PREPARE_CANCEL";
		else if(mediaRequest.state.equals(MediaRequestState.LOAD))
			message = "LOAD";
		else if(mediaRequest.state.equals(MediaRequestState.LOAD_OK))
			message = "LOAD_OK";
		else if(mediaRequest.state.equals(MediaRequestState.LOAD_CANCEL))
			message = "LOAD_CANCEL";
		else if(mediaRequest.state.equals(MediaRequestState.UNLOAD))
			message = "UNLOAD";
		else if(mediaRequest.state.equals(MediaRequestState.UNLOAD_OK))
			message = "UNLOAD_OK";
		else if(mediaRequest.state.equals(MediaRequestState.UNLOAD_CANCEL))
			message = "UNLOAD_CANCEL";
		else if(mediaRequest.state.equals(MediaRequestState.REGISTER))
			message = "REGISTER";
		else if(mediaRequest.state.equals(MediaRequestState.REGISTER_OK))
			message = "REGISTER_OK";
		else if(mediaRequest.state.equals(MediaRequestState.REGISTER_CANCEL))
			message = "REGISTER_CANCEL";
		else if(mediaRequest.state.equals(MediaRequestState.COMPLETED))
			message = "COMPLETED";
	}
}
