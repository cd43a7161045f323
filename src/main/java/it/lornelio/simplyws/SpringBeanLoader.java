package it.lornelio.simplyws;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Spring bean loader. This class is a {@link Component} so that it is added to
 * the spring context, which it keeps in a static field. Components that are not
 * managed by Spring can use it to access the Spring managed beans.
 *
 */
@Component
public final class SpringBeanLoader {

	private static ApplicationContext context;

	private static final Logger logger = LoggerFactory.getLogger(SpringBeanLoader.class);

	private SpringBeanLoader(@Autowired ApplicationContext context) {
		SpringBeanLoader.context = context;
	}

	/**
	 * Load a Spring managed instance.
	 * 
	 * @param classType type of the bean to load
	 * @return The requested bean
	 */
	public static <T> T getBean(Class<T> classType) {

		Assert.state(context != null, "Spring context in the SpringBeanLoader has not been initialized yet!");

		logger.debug("Loading bean of type {}", classType.getCanonicalName());

		return context.getBean(classType);
	}

	/**
	 * Load a Spring managed instance by name.
	 * 
	 * @param beanName name of the bean to load
	 * @param classType type of the bean to load
	 * @return The requested bean
	 */
	public static <T> T getBean(String beanName, Class<T> classType) {

		Assert.state(context != null, "Spring context in the SpringBeanLoader has not been initialized yet!");

		logger.debug("Loading bean with name {}", beanName);

		return context.getBean(beanName, classType);
	}
}
