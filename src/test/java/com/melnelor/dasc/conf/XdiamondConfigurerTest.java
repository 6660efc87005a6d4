/*
 * Tests XdiamondConfigurer against a local HTTP server that returns a one-line properties body.
 * Before each test, host, port, version and profile are set as system properties. Each test then
 * starts a context holding a Probe bean and checks either the request path or the resolved values.
 * The server answers only paths containing /devuser.properties, so any other profile makes startup
 * fail.
 */
package com.melnelor.dasc.conf;

import static com.melnelor.dasc.conf.XdiamondConfigurer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.sun.net.httpserver.HttpServer;

class XdiamondConfigurerTest {
	static HttpServer server;
	/**
	 * Holds the last request URI the server saw; tests read it after the context has started.
	 */
	static String request;

	static class Probe {
		@Value("${db.url}") String served;
		/**
		 * No source defines this key, so it shows whether an unresolvable placeholder fails or
		 * stays literal.
		 */
		@Value("${no.such.key}") String unknown;
	}

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the OS pick a free port, which pointAtServer reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			request = exchange.getRequestURI().toString();
			byte[] body = "db.url=jdbc:test".getBytes();
			boolean known = request.contains("/devuser.properties");
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
			if (known)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@BeforeEach
	void pointAtServer() {
		System.setProperty(HOST_KEY, server.getAddress().getHostString());
		System.setProperty(PORT_KEY, "" + server.getAddress().getPort());
		System.setProperty(VERSION_KEY, "3.0");
		System.setProperty(PROFILE_KEY, "devuser");
	}

	AnnotationConfigApplicationContext start() {
		return new AnnotationConfigApplicationContext(XdiamondConfigurer.class, Probe.class);
	}

	@Test
	void settingsLayerDefaultsFileAndSystemProperties() {
		start().close();
		// Only host, port, version and profile are set above, so the group, artifact and secret
		// key segments in this path must come from other settings.
		assertEquals("/com.test/dasc-service/3.0/devuser.properties?secretKey=YOUR_SECRET_KEY", request);
	}

	@Test
	void placeholdersResolveFromServedProperties() {
		try (var context = start()) {
			Probe probe = context.getBean(Probe.class);
			assertEquals("jdbc:test", probe.served);
			// The placeholder comes back unchanged, so unknown keys do not stop startup.
			assertEquals("${no.such.key}", probe.unknown);
		}
	}

	@Test
	void environmentHoldsServedProperties() {
		try (var context = start()) {
			assertEquals("jdbc:test", context.getEnvironment().getProperty("db.url"));
		}
	}

	@Test
	void unknownProfileFailsStart() {
		// A path without /devuser.properties gets a 404, so the fetch fails and bean creation
		// throws.
		System.setProperty(PROFILE_KEY, "nobody");
		assertThrows(BeanCreationException.class, this::start);
	}
}
