/*
 * Routes JSON text frames from clients into per-service subscriber sets and pushes server-side
 * messages to those sets. Each incoming frame is read as a WSMessage, and its service and context
 * form a SocketKey. A frame with a payload subscribes the session, runs the service's handshake on
 * the first subscription, relays the frame to all subscribers and passes the payload to a
 * listener; a frame without one unsubscribes the session. Service beans and listeners come from
 * Spring, so the context and the autowired fields must be set before any frame arrives.
 */
package it.lornelio.simplyws.websocket.handler;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.lornelio.simplyws.config.MessageListenerFactory;
import it.lornelio.simplyws.config.service.SimplyWSService;
import it.lornelio.simplyws.exception.ServiceNotAllowedException;
import it.lornelio.simplyws.message.MessageListener;
import it.lornelio.simplyws.message.WSMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.AbstractWebSocketHandler;

public class WebSocketMessageHandler extends AbstractWebSocketHandler
        implements ApplicationContextAware {

	private final Logger	logger = LoggerFactory
	        .getLogger(WebSocketMessageHandler.class);

	/**
	 * Used to look up service beans by the endpoint-prefixed name that generateKey builds, and, in
	 * the secured subclass, to look up security beans.
	 */
	protected ApplicationContext	applicationContext;

	private String		endpoint;
	/**
	 * Service names accepted on this endpoint; any other name makes generateKey throw before any
	 * state changes.
	 */
	private Collection<String>	services;

	/**
	 * Keys are never removed. Closing or unsubscribing only takes sessions out of the sets.
	 */
	protected Map<SocketKey, Collection<WebSocketSession>>	sessionsMap = new ConcurrentHashMap<>();

	@Autowired
	protected ObjectMapper			objectMapper;

	@Autowired
	private MessageListenerFactory messageListenerFactory;

	public WebSocketMessageHandler(String endpoint, Collection<String> services) {
		this.endpoint = endpoint;
		this.services = services;
	}

	@Override
	public void afterConnectionEstablished(WebSocketSession session)
	        throws Exception {
		logger.debug("Session added {}", session.getId());
	}

	@Override
	public void afterConnectionClosed(WebSocketSession session,
	        CloseStatus status) throws Exception {
		// Keys are collected first so that onEnd runs for every service the session joined before
		// the session is removed from the sets.
		Collection<SocketKey> closedServices = new ArrayList<>();
		// A session can sit in several sets, one for each service and context it joined, so every
		// entry is scanned.
		for (Map.Entry<SocketKey, Collection<WebSocketSession>> entry : this.sessionsMap
		        .entrySet()) {
			if (entry.getValue().contains(session)) {
				closedServices.add(entry.getKey());
			}
		}
		// The bean name is the prefixed key service. onEnd gets the close reason, which may be
		// null, once per joined key, so a session that joined one service with two contexts
		// triggers onEnd twice.
		closedServices.forEach(key -> {
			SimplyWSService simplyService = (SimplyWSService) applicationContext
			        .getBean(key.getService());
			if (simplyService.getServiceHandshake() != null) {
				simplyService.getServiceHandshake().onEnd(status.getReason());
			}
		});
		// Removal runs on every set; sets that do not hold the session are left unchanged.
		this.sessionsMap.forEach((service, sessions) -> {
			sessions.remove(session);
		});
		logger.debug("Session removed {}", session.getId());
	}

	/**
	 * Sends a server-side message to the sessions subscribed to this service and context. Nothing
	 * is sent when no client has ever subscribed with that pair, and an unregistered service
	 * throws from generateKey.
	 */
	public <P, C> void broadcast(String service, C context, P message) {
		SocketKey key = generateKey(service, context);
		if (this.sessionsMap.containsKey(key)) {
			WSMessage<P, C> completeMessage = new WSMessage<>(service, context);
			completeMessage.setPayload(message);
			try {
				// Serialization failures are logged, not rethrown; send failures are handled per
				// session inside propagateMessage.
				propagateMessage(this.sessionsMap.get(key),
				        new TextMessage(
				                this.objectMapper.writeValueAsBytes(completeMessage)));
			} catch (IOException e) {
				logger.error("Unable to send message {}",
				        e.getLocalizedMessage());
			}
		}
	}

	@Override
	protected void handleTextMessage(WebSocketSession session,
	        TextMessage message) throws Exception {
		// Text that is not valid JSON for WSMessage makes readValue throw out of this method.
		@SuppressWarnings("rawtypes")
		WSMessage<?, ?> wsMessage = this.objectMapper
		        .readValue(message.getPayload(), WSMessage.class);
		// Validation happens here, so an unknown service throws even for an unsubscribe frame.
		SocketKey key = generateKey(wsMessage.getService(),
		        wsMessage.getContext());
		if (wsMessage.getPayload() == null) {
			// a message without payload unsubscribes the session
			Collection<WebSocketSession> subscribed = this.sessionsMap.get(key);
			// Unsubscribing does not call the handshake's onEnd; that only runs when the
			// connection closes.
			if (subscribed != null) {
				subscribed.remove(session);
			}
		} else {
			// The key's service name is prefixed, so for endpoint "/chat" and service "news" the
			// Spring bean must be named "/chat_news"; without such a bean the frame is ignored and
			// nothing is subscribed.
			if (this.applicationContext.containsBean(key.getService())) {
				SimplyWSService service = (SimplyWSService) this.applicationContext
				        .getBean(key.getService());
				// Checked before the add below, so onBeginning runs only on a session's first
				// subscribing frame for this key, and later frames from the same session skip it.
				boolean isHandshake = !sessionExist(key, session);
				// CopyOnWriteArraySet keeps one entry per session and lets iteration over a
				// snapshot go on while other threads add or remove sessions.
				Collection<WebSocketSession> sessions = this.sessionsMap.computeIfAbsent(key,
				        k -> new CopyOnWriteArraySet<>());
				sessions.add(session);
				if (service.getServiceHandshake() != null && isHandshake) {
					WSMessage<Object, ?> handshake = new WSMessage<Object, Object>(
					        wsMessage.getService(), wsMessage.getContext());
					// The reply goes only to the subscribing session and carries the same service
					// and context, with the result of onBeginning as its payload, which may be
					// null.
					handshake.setPayload(service.getServiceHandshake()
					        .onBeginning(wsMessage.getPayload()));
					TextMessage reply = new TextMessage(this.objectMapper.writeValueAsBytes(handshake));
					// Sends are locked on the session, as in propagateMessage, because Spring's
					// WebSocketSession does not allow concurrent sends.
					synchronized (session) {
						session.sendMessage(reply);
					}
				}
				// The original frame is relayed unchanged to every open subscriber, including the
				// sender, unless the message turns broadcast off.
				if (wsMessage.getPayload() != null && wsMessage.getBroadcast()) {
					propagateMessage(sessions, message);
				}
				// The listener runs after relaying; a service without a listener only relays.
				MessageListener listener = this.messageListenerFactory.getListener(wsMessage.getService());
				if(listener != null) {
					listener.handleMessage(wsMessage.getPayload());
				}
			}
		}
	}

	private void propagateMessage(Collection<WebSocketSession> sessions,
	        TextMessage message) {
		if (sessions != null) {
			sessions.forEach(session -> {
				// A closed session can remain in a set until afterConnectionClosed removes it, so
				// closed sessions are skipped here.
				if (session.isOpen()) {
					try {
						logger.debug("Send message to {}", session.getId());
						synchronized (session) {
							session.sendMessage(message);
						}
					} catch (IOException e) {
						logger.error("Unable to send message {}",
						        e.getLocalizedMessage());
					}
				}
			});
		}

	}

	/**
	 * Builds the key as "endpoint_service"; only services registered on this endpoint are allowed.
	 */
	private SocketKey generateKey(String service, Object context) {
		if (this.services.contains(service)) {
			// For endpoint "/chat" and service "news" the key service is "/chat_news"; the context
			// is kept as it is and takes part in equality.
			return new SocketKey(String.join("_", this.endpoint, service),
			        context);
		}
		throw new ServiceNotAllowedException(service);
	}

	/**
	 * True only when this session is already in the set for the key; a missing set counts as not
	 * subscribed.
	 */
	private boolean sessionExist(SocketKey key, WebSocketSession session) {
		Collection<WebSocketSession> sessions = this.sessionsMap.get(key);
		return sessions != null && sessions.contains(session);
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setApplicationContext(ApplicationContext applicationContext)
	        throws BeansException {
		this.applicationContext = applicationContext;
	}

}
