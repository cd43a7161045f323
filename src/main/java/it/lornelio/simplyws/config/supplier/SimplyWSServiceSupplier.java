/*
 * Creates a new SimplyWSService on every get call from the stored name, handshake class and
 * notifier classes. The placeholder handshake is turned into null by the SimplyWSService
 * constructor, not here.
 */
package it.lornelio.simplyws.config.supplier;

import it.lornelio.simplyws.config.service.ServiceHandshake;
import it.lornelio.simplyws.config.service.SimplyWSService;
import it.lornelio.simplyws.message.MessageNotifier;

import java.util.function.Supplier;

public class SimplyWSServiceSupplier implements Supplier<SimplyWSService> {
	
	private String	name;
	private Class<? extends ServiceHandshake>	handshake;
	private Class<? extends MessageNotifier>[]	messageNotifiers;
	
	
	public SimplyWSServiceSupplier(String name,
	        Class<? extends ServiceHandshake> handshake,
	        Class<? extends MessageNotifier>[] messageNotifiers) {
		this.name = name;
		this.handshake = handshake;
		this.messageNotifiers = messageNotifiers;
	}


	@Override
	public SimplyWSService get() {
		return new SimplyWSService(name, handshake, messageNotifiers);
	}

}
