/*
 * Reads the EnableSimplyWS attributes of the importing class and fills the registry with bean
 * definitions. For each endpoint it registers one service bean per declared service, plus that
 * service's handshake and notifier beans. It also registers one Advisor per SimplyWSNotifier
 * method, the security chain classes and a WebSocketMessageHandler named by the path. A single
 * MessageListenerFactory is registered after all endpoints. Class-named beans are skipped when
 * already present, so classes shared across endpoints are registered once. Endpoint and service
 * bean names are registered without an existence check.
 */
package it.lornelio.simplyws.config;

import it.lornelio.simplyws.annotation.EnableSimplyWS;
import it.lornelio.simplyws.annotation.SimplyWSNotifier;
import it.lornelio.simplyws.config.service.ServiceHandshake;
import it.lornelio.simplyws.config.service.ServiceHandshakePlaceholder;
import it.lornelio.simplyws.config.service.SimplyWSService;
import it.lornelio.simplyws.config.supplier.MessageNotifierSupplier;
import it.lornelio.simplyws.config.supplier.SimplyWSServiceSupplier;
import it.lornelio.simplyws.config.supplier.WSHandlerSupplier;
import it.lornelio.simplyws.message.MessageNotifier;
import it.lornelio.simplyws.websocket.handler.WebSocketMessageHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;

/**
 * Classes which scan for annotation witch declare services and endpoints in
 * order to generate the sprig beans which will offer these functions.
 * 
 *
 */
public class SimplyWSRegistrar implements ImportBeanDefinitionRegistrar {

	private final Logger logger = LoggerFactory.getLogger(SimplyWSRegistrar.class);

	@Override
	public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {

		Map<String, Object> simplyWSEnabled = importingClassMetadata
				.getAnnotationAttributes(EnableSimplyWS.class.getName());
		// The result is null when the importing class does not carry EnableSimplyWS, and then
		// nothing is registered.
		if (simplyWSEnabled != null) {

			AnnotationAttributes enableAnnotationAttributes = new AnnotationAttributes(simplyWSEnabled);

			AnnotationAttributes[] endpoints = enableAnnotationAttributes.getAnnotationArray("endPoints");
			for (AnnotationAttributes endpoint : endpoints) {

				final String endPointPath = endpoint.getString("path");
				final AnnotationAttributes[] servicesDefinition = endpoint.getAnnotationArray("services");
				// Services are registered first so that their names can be handed to the
				// endpoint's handler supplier.
				final Collection<String> servicesName = registerServices(endPointPath, servicesDefinition, registry);

				@SuppressWarnings("unchecked")
				final Class<? extends WebSocketSecurity>[] securityChain = (Class<? extends WebSocketSecurity>[]) endpoint
						.getClassArray("securityChain");
				registerSecurityChain(securityChain, registry);
				WSHandlerSupplier supplier = new WSHandlerSupplier(endPointPath, servicesName, securityChain);

				// The handler bean name is the path itself, for example path "chat" gives bean
				// "chat".
				registry.registerBeanDefinition(endPointPath, BeanDefinitionBuilder
						.genericBeanDefinition(WebSocketMessageHandler.class, supplier).getBeanDefinition());
			}

			// Registered once, after the endpoint loop, under its fully qualified class name.
			registry.registerBeanDefinition(MessageListenerFactory.class.getName(),
					BeanDefinitionBuilder.genericBeanDefinition(MessageListenerFactory.class).getBeanDefinition());
		}
	}

	/**
	 * Joins all trigger expressions into one pointcut. For example, "execution(* a.B.save(..))"
	 * and "execution(* a.B.delete(..))" become one expression joined by " || ", so the advice
	 * fires on either method.
	 */
	protected Advisor advisorBean(MethodInterceptor interceptor, String... triggers) {
		AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
		pointcut.setExpression(String.join(" || ", triggers));
		return new DefaultPointcutAdvisor(pointcut, interceptor);
	}

	private Collection<String> registerServices(String endPointPath, AnnotationAttributes[] services,
			BeanDefinitionRegistry registry) {

		Collection<String> servicesName = new ArrayList<>();

		for (AnnotationAttributes service : services) {

			String serviceName = service.getString("name");
			logger.debug("Registering service {}", serviceName);
			@SuppressWarnings("unchecked")
			Class<MessageNotifier> notifiers[] = (Class<MessageNotifier>[]) service.getClassArray("notifiers");
			registerMessageNotifiers(notifiers, endPointPath, serviceName, registry);

			Class<? extends ServiceHandshake> handshake = service.getClass("handshake");
			// The placeholder class, or any subclass of it, means no handshake bean is registered.
			// The class itself is still passed to the service supplier.
			if (!ServiceHandshakePlaceholder.class.isAssignableFrom(handshake)) {
				if (!registry.containsBeanDefinition(handshake.getName())) {
					registry.registerBeanDefinition(handshake.getName(),
							BeanDefinitionBuilder.genericBeanDefinition(handshake).getBeanDefinition());
				}
			}

			SimplyWSServiceSupplier serviceSupplier = new SimplyWSServiceSupplier(serviceName, handshake, notifiers);
			// The service bean name is the path and the service name joined by "_", for example
			// "chat_news".
			registry.registerBeanDefinition(String.join("_", endPointPath, serviceName), BeanDefinitionBuilder
					.genericBeanDefinition(SimplyWSService.class, serviceSupplier).getBeanDefinition());
			servicesName.add(serviceName);
		}

		return servicesName;
	}

	private void registerMessageNotifiers(Class<MessageNotifier> messageNotifiers[], String path, String serviceName,
			BeanDefinitionRegistry registry) {

		// Notifier beans are keyed by class name. If the same notifier class appears under two
		// endpoints, only the first endpoint's path reaches its MessageNotifierSupplier.
		for (Class<MessageNotifier> notifier : messageNotifiers) {

			if (!registry.containsBeanDefinition(notifier.getName())) {
				registry.registerBeanDefinition(notifier.getName(), BeanDefinitionBuilder.genericBeanDefinition(notifier,
						new MessageNotifierSupplier(path, notifier)).getBeanDefinition());
			}

			// A failure while reading methods is logged, and the loop goes on with the next
			// notifier.
			try {
				// one advisor bean per annotated notifier method
				for (Method method : notifier.getMethods()) {
					if (method.isAnnotationPresent(SimplyWSNotifier.class)) {
						logger.debug("Inspect method {}", method.getName());
						SimplyWSNotifier mapping = method.getAnnotation(SimplyWSNotifier.class);
						String[] triggers = mapping.trigger();
						// The interceptor stores the notifier class rather than an instance; the
						// bean is looked up only when the trigger fires.
						MethodInterceptor interceptor = new MethodTrigger(notifier, method, mapping.withArguments());
						// The Advisor is created lazily by the supplier. AspectJ auto-proxying
						// applies Advisor beans to matching beans in the context.
						BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(Advisor.class,
								() -> advisorBean(interceptor, triggers));

						// The name is the class name plus "_" plus the method name, so among
						// overloads with the same name only the first one found gets an advisor.
						String beanName = notifier.getName().concat("_").concat(method.getName());
						if (!registry.containsBeanDefinition(beanName)) {
							registry.registerBeanDefinition(beanName, builder.getBeanDefinition());
						}
					}
				}
			} catch (IllegalArgumentException | SecurityException e) {
				logger.error(e.getLocalizedMessage(), e);
			}
		}
	}

	private void registerSecurityChain(Class<? extends WebSocketSecurity>[] securityChainClasses,
			BeanDefinitionRegistry registry) {

		// Security classes are registered under their class names, so a class listed in several
		// endpoints gets one bean.
		for (Class<? extends WebSocketSecurity> clazz : securityChainClasses) {
			if (!registry.containsBeanDefinition(clazz.getName())) {
				registry.registerBeanDefinition(clazz.getName(),
						BeanDefinitionBuilder.genericBeanDefinition(clazz).getBeanDefinition());
			}
		}
	}
}
