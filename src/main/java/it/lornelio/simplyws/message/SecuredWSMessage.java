/*
 * A WSMessage with an extra token field, exposed only through a getter.
 */
package it.lornelio.simplyws.message;

public class SecuredWSMessage<P, C> extends WSMessage<P, C> {
	
	private String token;

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}
	
	

}
