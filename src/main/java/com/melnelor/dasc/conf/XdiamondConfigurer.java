/*
 * Builds the connection settings for an XDiamond configuration server and exposes the properties
 * it serves to Spring. The factory bean method resolves host, port, project coordinates, profile
 * and secret key in three layers: the static defaults, then the first properties file found on the
 * classpath, then JVM system properties. The XDiamondConfig that the factory produces feeds two
 * more beans. One resolves ${...} placeholders in bean definitions, and the other adds the same
 * properties to Spring's property sources. The static fields are shared mutable state, rewritten
 * on every call to initConnectProperties.
 */
package com.melnelor.dasc.conf;

import io.github.xdiamond.client.XDiamondConfig;
import io.github.xdiamond.client.spring.PropertySourcesAdderBean;
import io.github.xdiamond.client.spring.XDiamondConfigFactoryBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;

@Configuration
public class XdiamondConfigurer {
	static Logger logger = LoggerFactory.getLogger(XdiamondConfigurer.class);
	
	/**
	 * Each key is looked up under the same name in both the properties file and the system
	 * properties.
	 */
	final static String HOST_KEY = "xdiamond.server.host";
	final static String PORT_KEY = "xdiamond.server.port";
	final static String GROUP_KEY = "xdiamond.project.groupId";
	final static String ARTIFACT_KEY = "xdiamond.project.artifactId";
	final static String VERSION_KEY = "xdiamond.project.version";
	final static String PROFILE_KEY = "xdiamond.project.profile";
	final static String TOKEN_KEY = "xdiamond.project.secretkey";
	
	/**
	 * Fallback values, kept only when neither source sets the matching key.
	 */
	static String serverHost = "config-server.example";
	static String serverPort = "5678";
	static String groupId = "com.melnelor";
	static String artifactId = "dasc-service";
	static String version = "1.0";

	static String profile = "devuser";
	static String secretKey = "YOUR_SECRET_KEY";
	
	@Bean
	static XDiamondConfigFactoryBean xDiamondConfigFactory() {
		// Must run before the setters so they receive the resolved values rather than the
		// defaults.
		initConnectProperties();
		
		XDiamondConfigFactoryBean bean = new XDiamondConfigFactoryBean();
		bean.setServerHost(serverHost);
		bean.setServerPort(serverPort);
		bean.setGroupId(groupId);
		bean.setArtifactId(artifactId);
		bean.setVersion(version);
		bean.setProfile(profile);
		bean.setSecretKey(secretKey);
		return bean;
	}

	/**
	 * Static so Spring can create this BeanFactoryPostProcessor early without instantiating the
	 * configuration class; the XDiamondConfig argument is the object produced by the factory bean
	 * above.
	 */
	@Bean
	static PropertyPlaceholderConfigurer getPropertyPlaceholderConfigurer(
			XDiamondConfig xDiamondConfig) {
		PropertyPlaceholderConfigurer configurer = new PropertyPlaceholderConfigurer();
		configurer.setPropertiesArray(new Properties[] {xDiamondConfig
				.getProperties() });
		// Placeholders missing from the remote properties are left for other resolvers instead of
		// failing startup.
		configurer.setIgnoreUnresolvablePlaceholders(true);
		return configurer;
	}

	@Bean
	static PropertySourcesAdderBean getPropertySourcesAdderBean(
			XDiamondConfig xDiamondConfig) {
		PropertySourcesAdderBean propertySourcesAdderBean = new PropertySourcesAdderBean();
		propertySourcesAdderBean.setProperties(xDiamondConfig.getProperties());
		return propertySourcesAdderBean;
	}
	
	/**
	 * Only the first existing file in the chain is read; keys it lacks keep their defaults and are
	 * not taken from later files. For example, if xdiamond.properties exists without the port key,
	 * the port stays 5678 even when application.properties sets one.
	 */
	private static void initConnectProperties() {
		ClassPathResource res = new ClassPathResource("xdiamond.properties");
		if (!res.exists()) {
			res = new ClassPathResource("application-dascService.properties");
			if (!res.exists()) {
				res = new ClassPathResource("application.properties");
				if (!res.exists()) {
					res = new ClassPathResource("cas.properties");
					if (!res.exists())
						res = new ClassPathResource("xdiamond_default.properties");
				}
			}
		}
		if (res.exists()) {
			Properties properties = new Properties();
			try (InputStream in = res.getInputStream()) {
				properties.load(in);
				
				serverHost = properties.getProperty(HOST_KEY, serverHost);
				serverPort = properties.getProperty(PORT_KEY, serverPort);
				groupId = properties.getProperty(GROUP_KEY, groupId);
				artifactId = properties.getProperty(ARTIFACT_KEY, artifactId);
				version = properties.getProperty(VERSION_KEY, version);
				profile = properties.getProperty(PROFILE_KEY, profile);
				secretKey = properties.getProperty(TOKEN_KEY, secretKey);
			} catch (IOException e) {
				// The error is only logged. If load fails, every assignment above is skipped, so
				// the defaults stand and the system-property overrides below still apply.
				logger.error(e.getMessage(),e);
			}
		}
		// system properties take precedence over the properties file
		serverHost = System.getProperty(HOST_KEY, serverHost);
		serverPort = System.getProperty(PORT_KEY, serverPort);
		groupId = System.getProperty(GROUP_KEY, groupId);
		artifactId = System.getProperty(ARTIFACT_KEY, artifactId);
		version = System.getProperty(VERSION_KEY, version);
		profile = System.getProperty(PROFILE_KEY, profile);
		secretKey = System.getProperty(TOKEN_KEY, secretKey);
	}
}
