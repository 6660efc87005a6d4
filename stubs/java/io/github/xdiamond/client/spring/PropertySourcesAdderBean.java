// Stand-in for the xdiamond client library, which no registry here serves.
package io.github.xdiamond.client.spring;

import java.util.Properties;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertiesPropertySource;

public class PropertySourcesAdderBean implements BeanFactoryPostProcessor, EnvironmentAware {
	private Properties properties;
	private ConfigurableEnvironment environment;

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	@Override
	public void setEnvironment(Environment environment) {
		this.environment = (ConfigurableEnvironment) environment;
	}

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
		// last, so JVM system properties still win
		environment.getPropertySources().addLast(new PropertiesPropertySource("xdiamond", properties));
	}
}
