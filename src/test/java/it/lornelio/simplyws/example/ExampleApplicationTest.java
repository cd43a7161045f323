/*
 * Runs the example application on a random port and drives endpoint "chat" through real client
 * sessions. It checks echoes by service and context, the "news" greeting, unsubscribing, the
 * talk-to-news path through TalkListener and NewsNotifier, and the close on an unlisted service.
 * Spies on NewsHandshake and TalkListener let tests verify calls the clients can't see, and the
 * handler qualified "chat" is called directly.
 */
package it.lornelio.simplyws.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import it.lornelio.simplyws.TestClient;
import it.lornelio.simplyws.exception.ServiceNotAllowedException;
import it.lornelio.simplyws.websocket.handler.WebSocketMessageHandler;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.web.socket.CloseStatus;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The endpoint "chat" of the example application, tried with real clients.
 * Each client waits for its replies before another one sends, except where
 * clients send at once on purpose.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest {

	@LocalServerPort
	private int port;

	/**
	 * Spy beans keep the real behaviour, so greetings and publishing still happen; verify uses a
	 * timeout because these calls run on server threads.
	 */
	@MockitoSpyBean
	private NewsHandshake handshake;

	@MockitoSpyBean
	private TalkListener listener;

	@Autowired
	@Qualifier("chat")
	private WebSocketMessageHandler chat;

	private TestClient connect() throws Exception {
		return TestClient.connect(port, "chat");
	}

	/**
	 * Reads only the payload field, for replies whose other fields the tests don't pin down.
	 */
	private static String payloadOf(String text) throws Exception {
		return new ObjectMapper().readTree(text).get("payload").asText();
	}

	@Test
	void echoesToEverySubscriberOfTheServiceAndContext() throws Exception {
		try (TestClient a = connect(); TestClient b = connect(); TestClient other = connect()) {
			String first = "{\"service\":\"talk\",\"context\":\"room1\",\"payload\":\"a\"}";
			a.send(first);
			assertEquals(first, a.next());
			// other subscribes to room2, another context of the same service, and its echo is
			// drained so its queue starts empty.
			other.send("{\"service\":\"talk\",\"context\":\"room2\",\"payload\":\"o\"}");
			other.next();

			String second = "{\"service\":\"talk\",\"context\":\"room1\",\"payload\":\"b\"}";
			b.send(second);
			assertEquals(second, b.next());
			assertEquals(second, a.next());
			assertTrue(other.silent());

			// both sending at once: each send to a session waits for the one before
			for (int i = 0; i < 50; i++) {
				a.send(first);
				b.send(second);
			}
			// Each client gets its own 50 echoes plus the other's 50 broadcasts to room1, so 100
			// messages each.
			for (int i = 0; i < 100; i++) {
				assertNotNull(a.next());
				assertNotNull(b.next());
			}
		}
	}

	@Test
	void handshakeRepliesOnceToTheJoiningSessionAndEndsOnClose() throws Exception {
		try (TestClient a = connect(); TestClient b = connect()) {
			String ann = "{\"service\":\"news\",\"payload\":\"ann\"}";
			a.send(ann);
			assertEquals("welcome ann", payloadOf(a.next()));
			assertEquals(ann, a.next());

			String bob = "{\"service\":\"news\",\"payload\":\"bob\"}";
			b.send(bob);
			assertEquals("welcome bob", payloadOf(b.next()));
			assertEquals(bob, b.next());
			// a gets bob's echo but not his greeting, which goes only to the joining session.
			assertEquals(bob, a.next());

			a.send(ann);
			// A second message from an already subscribed session is not greeted again.
			assertEquals(ann, a.next());
			assertEquals(ann, b.next());

			a.close("done");
			// The close reason reaches onEnd as its argument.
			verify(handshake, timeout(5000)).onEnd("done");
		}
	}

	@Test
	void messageWithoutPayloadUnsubscribes() throws Exception {
		try (TestClient a = connect(); TestClient b = connect()) {
			String hello = "{\"service\":\"talk\",\"context\":\"room3\",\"payload\":\"hello\"}";
			a.send(hello);
			a.next();
			a.send(hello);
			a.next();
			b.send(hello);
			b.next();
			a.next();

			// No reply is expected here: any reply would arrive before the next echo and fail the
			// assertion below.
			a.send("{\"service\":\"talk\",\"context\":\"room3\"}");
			String elsewhere = "{\"service\":\"talk\",\"context\":\"elsewhere\",\"payload\":\"x\"}";
			a.send(elsewhere);
			assertEquals(elsewhere, a.next());

			b.send(hello);
			assertEquals(hello, b.next());
			assertTrue(a.silent());
		}
	}

	@Test
	void listenerGetsThePayloadThatIsNotBroadcast() throws Exception {
		try (TestClient a = connect()) {
			a.send("{\"service\":\"talk\",\"context\":\"room4\",\"payload\":\"quiet\",\"broadcast\":false}");
			// With broadcast false nothing is echoed, yet the listener gets the payload; its
			// publish reaches only "news" subscribers, and a is not one.
			verify(listener, timeout(5000)).handleMessage("quiet");
			assertTrue(a.silent());
		}
	}

	@Test
	void talkReachesNewsSubscribersThroughTheNotifier() throws Exception {
		try (TestClient reader = connect(); TestClient talker = connect()) {
			reader.send("{\"service\":\"news\",\"payload\":\"reader\"}");
			// Drains the greeting and the echo of the join.
			reader.next();
			reader.next();

			talker.send("{\"service\":\"talk\",\"payload\":\"rain\"}");
			// TalkListener passes "rain" to NewsDesk.publish, and NewsNotifier broadcasts the
			// result to reader.
			assertEquals("news: rain", payloadOf(reader.next()));
		}
	}

	@Test
	void serviceNotListedClosesTheSession() throws Exception {
		try (TestClient a = connect()) {
			a.send("{\"service\":\"nope\",\"payload\":\"x\"}");
			// The server ends the session with the server-error code instead of replying.
			assertEquals(CloseStatus.SERVER_ERROR.getCode(), a.closed().getCode());
			// Broadcasting on the unlisted service through the handler throws too.
			assertThrows(ServiceNotAllowedException.class, () -> chat.broadcast("nope", null, "x"));
		}
	}
}
