/*
 * Receives every WebSocketMessageHandler bean and maps each one to a URL path when Spring builds
 * the WebSocket handler registry. It also turns on Spring Boot auto-configuration with the servlet
 * security auto-configurations excluded.
 */
package it.lornelio.simplyws.config;

import it.lornelio.simplyws.websocket.handler.WebSocketMessageHandler;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.SecurityFilterAutoConfiguration;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * Main configuration class for web socket. This class starts the Web Socket
 * services used by the application.
 * 
 *
 */
@Configuration
@EnableAutoConfiguration(exclude = { SecurityAutoConfiguration.class, SecurityFilterAutoConfiguration.class })
public class WebSocket implements WebSocketConfigurer {

	private final Logger logger = LoggerFactory.getLogger(WebSocket.class);

	// Injected through the constructor, which receives the handler beans defined by the registrar,
	// one per endpoint.
	private final Collection<WebSocketMessageHandler> socketHandlers;

	public WebSocket(Collection<WebSocketMessageHandler> socketHandlers) {
		this.socketHandlers = socketHandlers;
	}

	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {

		// When this is null, no endpoint is installed.
		if (socketHandlers != null) {

			for (WebSocketMessageHandler socketHandler : socketHandlers) {
				logger.debug("Installing websocket for {} endpoint", socketHandler.getEndpoint());

				// The URL is "/" plus the endpoint path, so "chat" is served at "/chat". The "*"
				// origin setting accepts handshakes from any origin.
				registry
					.addHandler(socketHandler, "/".concat(socketHandler.getEndpoint()))
					.setAllowedOrigins("*");
			}
		}

	}

}
