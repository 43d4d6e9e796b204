/*
 * Subscribes to the default event channel as a push consumer and shows each received LogInfo as a
 * local status message in the main window. The constructor resolves the channel at the given host
 * and port, activates an inner consumer servant and connects it to a proxy supplier straight away;
 * disconnect detaches both ends.
 */
package raldevan.efa.admin;

import raldevan.efa.admin.resources.AdminProperties;
import raldevan.efa.admin.resources.AdminResourceBundle;

import corba.LogInfo;
import corba.LogInfoHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosEventChannelAdmin.AlreadyConnected;
import org.omg.CosEventChannelAdmin.EventChannel;
import org.omg.CosEventChannelAdmin.EventChannelHelper;
import org.omg.CosEventChannelAdmin.ProxyPushSupplier;
import org.omg.CosEventChannelAdmin.TypeError;
import org.omg.CosEventComm.PushConsumer;
import org.omg.CosEventComm.PushConsumerPOA;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;

public class EventLoggingHandler{
	private static final boolean verbose=false;
	private AdminServerHandler adminSH=null;
	private AdminResourceBundle adminRB=null;
	private PushConsumer pushConsumer=null;
	private EventChannel eventChannel=null;
	private ProxyPushSupplier pushSupplier=null;
	private MainFrame mainFrame=null;
	AdminProperties props;
	String hostName="";
	long portNo=0;

	public EventLoggingHandler (AdminServerHandler adminSH, AdminResourceBundle adminRB, MainFrame mainFrame,String eventChannelHostName,long eventChannelPortNo)
	throws AdapterInactive, InvalidName{
		this.mainFrame=mainFrame;
		this.adminSH=adminSH;
		hostName=eventChannelHostName;
		portNo=eventChannelPortNo;

		String ref="corbaloc::"+ hostName+":"+ portNo+"/DefaultEventChannel";
		eventChannel = EventChannelHelper.narrow(adminSH.getORB().string_to_object(ref));
		MyPushConsumer myPushConsumer = new MyPushConsumer();
		pushConsumer = myPushConsumer._this(adminSH.getORB());

		pushSupplier= eventChannel.for_consumers().obtain_push_supplier();
		try{
			// AlreadyConnected and TypeError are ignored, so construction succeeds even if this
			// step fails.
			pushSupplier.connect_push_consumer(pushConsumer);
		}
		catch (AlreadyConnected ex) {}
		catch (TypeError ex) {}
	}

	public void disconnect(){

		try{pushConsumer.disconnect_push_consumer();}catch(Exception e){}
		try{pushSupplier.disconnect_push_supplier();}catch(Exception e){}
	}

	class MyPushConsumer extends PushConsumerPOA{

		/**
		 * A disconnect started by the channel is ignored here.
		 */
		public void disconnect_push_consumer(){
		}


		public void push(Any any){

			try{
				// Events of any other type are dropped without notice.
				if (any.type().equivalent(LogInfoHelper.type())){
					LogInfo logInfo=LogInfoHelper.extract(any);
					String message="";
					// A ProcessId of 0 omits the id: name "svc", id 42 and message "up" give "svc
					// (42): up", and with id 0 "svc: up".
					if(logInfo.ProcessId!=0)
						message=logInfo.ProcessName+" ("+logInfo.ProcessId+"): "+logInfo.Message;
					else
						message=logInfo.ProcessName+": "+logInfo.Message;

					mainFrame.addLocalStatusMessage(mainFrame.hostName,logInfo.ServiceName,logInfo.Type.value(),message,true);
				}
			}
			catch(Exception e){
				System.out.println(e.getMessage());
			}
		}
	}
}
