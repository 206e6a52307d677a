/*
 * Off by default; when true, each login session state is written to the log.
 */
package com.minodex.ektab.social;

/**
 * Switches the social layer's debug logging.
 */
public class SocialConfig {
	public static boolean enabled;
}
