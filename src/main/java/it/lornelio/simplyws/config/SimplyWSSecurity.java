/*
 * Handshake interceptor built on HttpSessionHandshakeInterceptor that is constructed with a
 * collection of WebSocketSecurity filters.
 */
package it.lornelio.simplyws.config;

import java.util.Collection;
import java.util.Map;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.support.HttpSessionHandshakeInterceptor;

public class SimplyWSSecurity extends HttpSessionHandshakeInterceptor {

	private Collection<WebSocketSecurity> securityFilters;

	public SimplyWSSecurity(Collection<WebSocketSecurity> securityFilters) {
		this.securityFilters = securityFilters;
	}

	@Override
	public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
			Map<String, Object> attributes) throws Exception {

		// The handshake decision comes from the parent interceptor, which copies HTTP session
		// attributes into the WebSocket session attributes.
		return super.beforeHandshake(request, response, wsHandler, attributes);
	}

}
