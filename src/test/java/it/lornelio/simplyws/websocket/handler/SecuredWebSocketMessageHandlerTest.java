/*
 * Checks that TokenCheck gates an endpoint's messages, first on the example's "secure" endpoint in
 * the test's own application, then in a second application built from TwoSecuredEndpoints, whose
 * two endpoints name the same check. One helper sends a wrong token, no token and the right token
 * on three sessions and expects only the last to be answered.
 */
package it.lornelio.simplyws.websocket.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.lornelio.simplyws.TestClient;
import it.lornelio.simplyws.annotation.EnableSimplyWS;
import it.lornelio.simplyws.annotation.SimplyWSEndpoint;
import it.lornelio.simplyws.annotation.SimplyWSService;
import it.lornelio.simplyws.example.ExampleApplication;
import it.lornelio.simplyws.example.TokenCheck;

import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

/**
 * The security chain of an endpoint, on the example's endpoint "secure" and on
 * an application whose two endpoints name the same check.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
class SecuredWebSocketMessageHandlerTest {

	/**
	 * Not part of the test's own context, since classes names ExampleApplication; the second test
	 * starts it as an application of its own.
	 */
	@Configuration
	@EnableSimplyWS(endPoints = {
			@SimplyWSEndpoint(path = "first", services = @SimplyWSService(name = "vault"), securityChain = TokenCheck.class),
			@SimplyWSEndpoint(path = "second", services = @SimplyWSService(name = "vault"), securityChain = TokenCheck.class) })
	static class TwoSecuredEndpoints {
	}

	@LocalServerPort
	private int port;

	/**
	 * Messages with a wrong token or none get no reply and subscribe nothing; the
	 * one with the right token is echoed to its subscribers.
	 */
	private static void assertOnlyTheRightTokenPasses(int port, String path) throws Exception {
		try (TestClient wrong = TestClient.connect(port, path);
				TestClient none = TestClient.connect(port, path);
				TestClient right = TestClient.connect(port, path)) {
			// wrong and none send first; had either passed, it would be subscribed to "vault" and
			// get its own echo or right's broadcast, which the silence checks catch.
			wrong.send("{\"service\":\"vault\",\"payload\":\"w\",\"token\":\"guess\"}");
			none.send("{\"service\":\"vault\",\"payload\":\"n\"}");
			String allowed = "{\"service\":\"vault\",\"payload\":\"x\",\"token\":\"secret\"}";
			right.send(allowed);
			assertEquals(allowed, right.next());
			assertTrue(wrong.silent());
			assertTrue(none.silent());
		}
	}

	@Test
	void onlyTheRightTokenIsHandled() throws Exception {
		assertOnlyTheRightTokenPasses(port, "secure");
	}

	@Test
	void endpointsSharingOneCheckStartAndCheckBoth() throws Exception {
		try (ConfigurableApplicationContext application = new SpringApplicationBuilder(TwoSecuredEndpoints.class)
				.run("--server.port=0")) {
			int applicationPort = ((WebServerApplicationContext) application).getWebServer().getPort();
			assertOnlyTheRightTokenPasses(applicationPort, "first");
			// Both endpoints must reject and accept alike while sharing one check.
			assertOnlyTheRightTokenPasses(applicationPort, "second");
		}
	}
}
