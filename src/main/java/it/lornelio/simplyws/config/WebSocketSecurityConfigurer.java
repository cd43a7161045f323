/*
 * Configuration that is active when WebSocketSecurity is on the classpath. It imports Spring
 * Security's servlet auto-configuration and exposes a customizer that takes WebSocket upgrade
 * requests to the endpoints out of the security filter chain.
 */
package it.lornelio.simplyws.config;

import it.lornelio.simplyws.websocket.handler.WebSocketMessageHandler;

import java.util.Collection;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;
import org.springframework.security.web.util.matcher.AndRequestMatcher;
import org.springframework.security.web.util.matcher.RequestHeaderRequestMatcher;

@Configuration
@ConditionalOnClass(WebSocketSecurity.class)
@Import({ SecurityAutoConfiguration.class })
public class WebSocketSecurityConfigurer {

	@Bean
	@ConditionalOnBean
	public WebSecurityCustomizer webSecurityCustomizer(Collection<WebSocketMessageHandler> socketHandlers) {
		// For each handler, a request is ignored only if it matches the path "/" plus the endpoint
		// and also carries an Upgrade header. For example, GET /chat with Upgrade: websocket skips
		// the filters, while a plain GET /chat does not.
		return (web) -> socketHandlers.forEach(socketHandler -> web.ignoring().requestMatchers(new AndRequestMatcher(
				PathPatternRequestMatcher.withDefaults().matcher("/".concat(socketHandler.getEndpoint())),
				new RequestHeaderRequestMatcher("Upgrade"))));
	}

}
