package it.lornelio.simplyws;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * A WebSocket client for the tests: it keeps the texts the server sends and
 * how the session was closed.
 */
public class TestClient extends TextWebSocketHandler implements AutoCloseable {

	private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	private final CompletableFuture<CloseStatus> closed = new CompletableFuture<>();
	private WebSocketSession session;

	public static TestClient connect(int port, String path) throws Exception {
		TestClient client = new TestClient();
		client.session = new StandardWebSocketClient().execute(client, "ws://localhost:" + port + "/" + path).get(5,
				TimeUnit.SECONDS);
		return client;
	}

	@Override
	protected void handleTextMessage(WebSocketSession session, TextMessage message) {
		received.add(message.getPayload());
	}

	@Override
	public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
		closed.complete(status);
	}

	public void send(String text) throws IOException {
		session.sendMessage(new TextMessage(text));
	}

	/**
	 * @return the next text received, or null when none comes in five seconds
	 */
	public String next() throws InterruptedException {
		return received.poll(5, TimeUnit.SECONDS);
	}

	/**
	 * @return true when nothing comes in half a second
	 */
	public boolean silent() throws InterruptedException {
		return received.poll(500, TimeUnit.MILLISECONDS) == null;
	}

	/**
	 * @return how the server closed the session, waiting up to five seconds
	 */
	public CloseStatus closed() throws Exception {
		return closed.get(5, TimeUnit.SECONDS);
	}

	public void close(String reason) throws IOException {
		session.close(CloseStatus.NORMAL.withReason(reason));
	}

	@Override
	public void close() throws IOException {
		if (session.isOpen()) {
			session.close();
		}
	}
}
