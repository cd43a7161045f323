/*
 * Map key that pairs a service name with a client context. Two keys are equal when both parts are
 * equal, nulls included, so sessions that send the same service and context share one subscriber
 * set.
 */
package it.lornelio.simplyws.websocket.handler;

import java.util.Objects;

public class SocketKey {

	private String	service;
	private Object	contextKey;

	public SocketKey(String service, Object contextKey) {
		this.service = service;
		this.contextKey = contextKey;
	}

	/**
	 * @return the service
	 */
	public String getService() {
		return this.service;
	}

	/**
	 * @return the contextKey
	 */
	public Object getContextKey() {
		return this.contextKey;
	}

	@Override
	public int hashCode() {
		return Objects.hash(contextKey, service);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SocketKey other = (SocketKey) obj;
		return Objects.equals(contextKey, other.contextKey)
		        && Objects.equals(service, other.service);
	}

}
