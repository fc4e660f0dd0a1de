/*
 * Returns a lambda ILogger that writes each error at SEVERE level to the java.util.logging logger
 * named after the given class.
 */
package com.ai.ipu.basic.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * 类说明 日志工厂，日志写入java.util.logging
 * 
 */
public class IpuLoggerFactory {

	public static ILogger createLogger(Class<?> clazz) {
		Logger logger = Logger.getLogger(clazz.getName());
		return (message, e) -> logger.log(Level.SEVERE, message, e);
	}
}
