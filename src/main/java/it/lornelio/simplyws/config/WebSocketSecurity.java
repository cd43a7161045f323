/*
 * Contract for the classes listed in an endpoint's securityChain attribute.
 */
package it.lornelio.simplyws.config;

import it.lornelio.simplyws.message.SecuredWSMessage;

public interface WebSocketSecurity {

	public <P, C> boolean securityCheck(SecuredWSMessage<P, C> message);

}
