/*
 * Receives the payload for a service it reports it serves.
 */
package it.lornelio.simplyws.message;

public interface MessageListener {
	
	<P> void handleMessage(P message);
	
	boolean serve(String service);

}
