/*
 * Holds a fixed version string, read through the static getVers.
 */
package com.example.pianodemo;

public class LogFile {
	private static final String vers = "1.0.2";


	public static String getVers() {
		return vers;
	}

	

}
