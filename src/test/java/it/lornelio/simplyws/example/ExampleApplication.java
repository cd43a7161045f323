package it.lornelio.simplyws.example;

import it.lornelio.simplyws.annotation.EnableSimplyWS;
import it.lornelio.simplyws.annotation.SimplyWSEndpoint;
import it.lornelio.simplyws.annotation.SimplyWSService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The library's example: endpoint "chat" with the services "news" (handshake
 * and notifier) and "talk" (listened by {@link TalkListener}), and endpoint
 * "secure" whose messages must carry the token checked by {@link TokenCheck}.
 * Started with mvn spring-boot:test-run.
 */
@SpringBootApplication
@EnableSimplyWS(endPoints = {
		@SimplyWSEndpoint(path = "chat", services = {
				@SimplyWSService(name = "news", handshake = NewsHandshake.class, notifiers = NewsNotifier.class),
				@SimplyWSService(name = "talk") }),
		@SimplyWSEndpoint(path = "secure", services = @SimplyWSService(name = "vault"), securityChain = TokenCheck.class) })
public class ExampleApplication {

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}
}
