/*
 * Starts an application whose endpoints "first" and "second" both list NewsNotifier under "news",
 * then subscribes a reader on "first" and calls NewsDesk.publish. The notifier must deliver that
 * one publish exactly once, and the final silence check catches any second copy.
 */
package it.lornelio.simplyws.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.lornelio.simplyws.TestClient;
import it.lornelio.simplyws.annotation.EnableSimplyWS;
import it.lornelio.simplyws.annotation.SimplyWSEndpoint;
import it.lornelio.simplyws.annotation.SimplyWSService;
import it.lornelio.simplyws.example.NewsDesk;
import it.lornelio.simplyws.example.NewsNotifier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * An application whose two endpoints list the same notifier.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
class SimplyWSRegistrarTest {

	/**
	 * Picked up as the test's nested configuration; importing NewsDesk gives the notifier's
	 * trigger a bean to fire on.
	 */
	@Configuration
	@Import(NewsDesk.class)
	@EnableSimplyWS(endPoints = {
			@SimplyWSEndpoint(path = "first", services = @SimplyWSService(name = "news", notifiers = NewsNotifier.class)),
			@SimplyWSEndpoint(path = "second", services = @SimplyWSService(name = "news", notifiers = NewsNotifier.class)) })
	static class NotifierOnTwoEndpoints {
	}

	@LocalServerPort
	private int port;

	@Autowired
	private NewsDesk newsDesk;

	@Test
	void notifierListedTwiceStartsAndNotifiesOnce() throws Exception {
		try (TestClient reader = TestClient.connect(port, "first")) {
			String join = "{\"service\":\"news\",\"payload\":\"reader\"}";
			reader.send(join);
			// No handshake is listed, so the first reply is the plain echo of the join message.
			assertEquals(join, reader.next());

			newsDesk.publish("rain");
			// Compared as raw text, so the field order payload, service, context, broadcast is
			// part of what is checked.
			assertEquals("{\"payload\":\"news: rain\",\"service\":\"news\",\"context\":null,\"broadcast\":true}",
					reader.next());
			assertTrue(reader.silent());
		}
	}
}
