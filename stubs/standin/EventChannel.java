/*
 * Part of the archive-server stand-in (see StandIn): a push-only CosEvent channel. Every event
 * pushed by a supplier is pushed, before the call returns, to every connected consumer; a consumer
 * that is gone (Disconnected or any CORBA system exception) is dropped. Pull proxies are not served.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.Any;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.SystemException;
import org.omg.CosEventChannelAdmin.AlreadyConnected;
import org.omg.CosEventChannelAdmin.ConsumerAdmin;
import org.omg.CosEventChannelAdmin.ConsumerAdminPOA;
import org.omg.CosEventChannelAdmin.EventChannelPOA;
import org.omg.CosEventChannelAdmin.ProxyPullConsumer;
import org.omg.CosEventChannelAdmin.ProxyPullSupplier;
import org.omg.CosEventChannelAdmin.ProxyPushConsumer;
import org.omg.CosEventChannelAdmin.ProxyPushConsumerPOA;
import org.omg.CosEventChannelAdmin.ProxyPushSupplier;
import org.omg.CosEventChannelAdmin.ProxyPushSupplierPOA;
import org.omg.CosEventChannelAdmin.SupplierAdmin;
import org.omg.CosEventChannelAdmin.SupplierAdminPOA;
import org.omg.CosEventComm.Disconnected;
import org.omg.CosEventComm.PushConsumer;
import org.omg.CosEventComm.PushSupplier;

public class EventChannel extends EventChannelPOA {
	final StandIn standIn;
	final List<PushConsumer> consumers = new ArrayList<PushConsumer>();

	EventChannel(StandIn standIn) {
		this.standIn = standIn;
	}

	public ConsumerAdmin for_consumers() {
		return new ConsumerAdminPOA() {
			public ProxyPushSupplier obtain_push_supplier() {
				return new PushSupplierProxy()._this(standIn.orb);
			}

			public ProxyPullSupplier obtain_pull_supplier() {
				throw new NO_IMPLEMENT();
			}
		}._this(standIn.orb);
	}

	public SupplierAdmin for_suppliers() {
		return new SupplierAdminPOA() {
			public ProxyPushConsumer obtain_push_consumer() {
				return new PushConsumerProxy()._this(standIn.orb);
			}

			public ProxyPullConsumer obtain_pull_consumer() {
				throw new NO_IMPLEMENT();
			}
		}._this(standIn.orb);
	}

	public void destroy() {
		synchronized (consumers) {
			consumers.clear();
		}
	}

	/** Pushes the event to every connected consumer, dropping those that are gone. */
	public void push(Any event) {
		List<PushConsumer> targets;
		synchronized (consumers) {
			targets = new ArrayList<PushConsumer>(consumers);
		}
		for (PushConsumer consumer : targets) {
			try {
				consumer.push(event);
			}
			catch (Disconnected e) {
				remove(consumer);
			}
			catch (SystemException e) {
				remove(consumer);
			}
		}
	}

	void remove(PushConsumer consumer) {
		synchronized (consumers) {
			consumers.remove(consumer);
		}
	}

	/** The channel's end towards one consumer. */
	class PushSupplierProxy extends ProxyPushSupplierPOA {
		PushConsumer consumer;

		public synchronized void connect_push_consumer(PushConsumer pushConsumer) throws AlreadyConnected {
			if (consumer != null)
				throw new AlreadyConnected();
			consumer = pushConsumer;
			synchronized (consumers) {
				consumers.add(consumer);
			}
		}

		public synchronized void disconnect_push_supplier() {
			if (consumer != null)
				remove(consumer);
			consumer = null;
		}
	}

	/** The channel's end towards one supplier. */
	class PushConsumerProxy extends ProxyPushConsumerPOA {
		boolean connected;
		boolean disconnected;

		public void connect_push_supplier(PushSupplier pushSupplier) throws AlreadyConnected {
			if (connected)
				throw new AlreadyConnected();
			connected = true;
		}

		public void push(Any event) throws Disconnected {
			if (disconnected)
				throw new Disconnected();
			EventChannel.this.push(event);
			standIn.received(event);
		}

		public void disconnect_push_consumer() {
			disconnected = true;
		}
	}
}
