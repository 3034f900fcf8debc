/*
 * Constant strings naming which kind of failure a service call ran into.
 */
package com.eltetix.ivattenfall.service;

/**
 * Error messages
 * 
 */
public class ErrorMessages
{

	public static final String SERVER = "server error";
	public static final String PARSING = "json parsing failed";
	public static final String CALL = "call failed";
	public static final String IO = "network IO";

}
