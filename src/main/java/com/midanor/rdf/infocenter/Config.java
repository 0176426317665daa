/*
 * Reads /infocenter.properties from the classpath once, when the class is initialized, and serves
 * string and boolean lookups with caller-given defaults.
 */
package com.midanor.rdf.infocenter;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Config {
	private static final Logger logger = Logger.getLogger(Config.class);

	private static final Properties props;
	static {
		props = new Properties();
		String fileName = "/infocenter.properties";
		try {
			InputStream in = Config.class.getResourceAsStream(fileName);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any load failure is only logged, which leaves props empty, so every lookup returns
			// its default.
			logger.error("load infocenter error", e);
		}
	}

	public static boolean getBooleanItem(String name, boolean def) {
		if (props.containsKey(name)) {
			// A present key yields true only for "true" in any letter case; any other value gives
			// false even when def is true.
			return Boolean.parseBoolean(props.getProperty(name));
		}
		return def;
	}

	public static String getItem(String name, String def) {
		return props.getProperty(name, def);
	}

}
