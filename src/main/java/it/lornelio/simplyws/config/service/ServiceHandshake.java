/*
 * Callbacks run when a session first joins a service and when it closes.
 */
package it.lornelio.simplyws.config.service;

public interface ServiceHandshake {

	public Object onBeginning(Object payload);

	public void onEnd(Object payload);

}
