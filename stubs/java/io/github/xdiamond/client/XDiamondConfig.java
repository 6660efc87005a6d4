// Stand-in for the xdiamond client library, which no registry here serves.
package io.github.xdiamond.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

public class XDiamondConfig {
	private final Properties properties = new Properties();

	public XDiamondConfig(String serverHost, String serverPort, String groupId, String artifactId,
			String version, String profile, String secretKey) {
		String url = "http://" + serverHost + ":" + serverPort + "/" + groupId + "/" + artifactId
				+ "/" + version + "/" + profile + ".properties?secretKey=" + secretKey;
		try (InputStream in = URI.create(url).toURL().openStream()) {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot fetch " + url, e);
		}
	}

	public Properties getProperties() {
		return properties;
	}
}
