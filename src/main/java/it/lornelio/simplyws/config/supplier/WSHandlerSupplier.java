/*
 * Builds the WebSocket handler for one endpoint and picks the secured variant when security
 * classes are given. Each get call returns a new handler that holds the same path, service names
 * and security list.
 */
package it.lornelio.simplyws.config.supplier;

import it.lornelio.simplyws.config.WebSocketSecurity;
import it.lornelio.simplyws.websocket.handler.SecuredWebSocketMessageHandler;
import it.lornelio.simplyws.websocket.handler.WebSocketMessageHandler;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WSHandlerSupplier implements Supplier<WebSocketMessageHandler> {
	
	private final Logger    logger = LoggerFactory
            .getLogger(WSHandlerSupplier.class);
	
	
	private String path;
	private Collection<String> servicesNames;
	private Collection<Class<? extends WebSocketSecurity>> securityChain;
	
	public WSHandlerSupplier(String path,
			Collection<String> services,
			Class<? extends WebSocketSecurity>[] securityChain) {
		this.path = path;
		this.servicesNames = services;
		// Arrays.asList gives a fixed-size list backed by the given array.
		this.securityChain = Arrays.asList(securityChain);
	}

	@Override
	public WebSocketMessageHandler get() {
		// For example, an empty array yields a plain WebSocketMessageHandler with no security
		// checks.
		if(this.securityChain != null && !this.securityChain.isEmpty()) {
			return new SecuredWebSocketMessageHandler(path, this.servicesNames, this.securityChain);
		}
		return new WebSocketMessageHandler(path, this.servicesNames);
	}

}
