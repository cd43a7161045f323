package it.lornelio.simplyws.message;

public class WSMessage<P, C> {

	/**
	 * In the handler, a null payload means unsubscribe rather than send.
	 */
	private P		payload;
	private String	service;
	private C		context;
	private boolean broadcast;

	protected WSMessage() {
		// Messages broadcast by default; only subclasses can turn this off through the protected
		// setter.
		this.broadcast = true;
	}

	public WSMessage(String service) {
		this();
		this.service = service;
	}

	public WSMessage(String service, C context) {
		this(service);
		this.context = context;
	}

	public WSMessage(String service, C context, P payload) {
		this(service, context);
		this.payload = payload;
	}

	/**
	 * @return the service
	 */
	public String getService() {
		return service;
	}

	/**
	 * @return the payload
	 */
	public P getPayload() {
		return payload;
	}

	/**
	 * @param payload
	 *            the payload to set
	 */
	public void setPayload(P payload) {
		this.payload = payload;
	}

	/**
	 * @return the context
	 */
	public C getContext() {
		return context;
	}

	/**
	 * @return the broadcast
	 */
	public boolean getBroadcast() {
		return broadcast;
	}

	/**
	 * @param broadcast the broadcast to set
	 */
	protected void setBroadcast(boolean broadcast) {
		this.broadcast = broadcast;
	}
}
