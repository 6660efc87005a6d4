/*
 * Boots a Spring context from XdiamondConfigurer, prints each argument as key=value from its
 * environment, then closes the context.
 */
package com.melnelor.dasc;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.melnelor.dasc.conf.XdiamondConfigurer;

public class DascService {
	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
				XdiamondConfigurer.class)) {
			// A key that no property source defines prints as "key=null".
			for (String name : args)
				System.out.println(name + "=" + context.getEnvironment().getProperty(name));
		}
	}
}
