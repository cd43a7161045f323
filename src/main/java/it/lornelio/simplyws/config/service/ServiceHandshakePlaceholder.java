package it.lornelio.simplyws.config.service;

/**
 * Marker for "no handshake": SimplyWSService stores null instead of this class.
 */
public class ServiceHandshakePlaceholder implements ServiceHandshake {

	@Override
	public Object onBeginning(Object payload) {
		return null;
	}

	@Override
	public void onEnd(Object payload) {
		// DO NO THINGS AS DESIGNED
	}

}
