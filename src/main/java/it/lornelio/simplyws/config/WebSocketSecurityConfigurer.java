package it.lornelio.simplyws.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.web.util.matcher.RequestHeaderRequestMatcher;

@Configuration
@ConditionalOnClass(WebSocketSecurity.class)
@Import({ SecurityAutoConfiguration.class })
public class WebSocketSecurityConfigurer {

	@Bean
	@ConditionalOnBean
	public WebSecurityCustomizer webSecurityCustomizer() {
		return (web) -> web.ignoring().requestMatchers(new RequestHeaderRequestMatcher("Upgrade"));
	}

}
