package com.dradavex.secondscreen.client;

public final class SecondScreenConfig {

	/**
	 * There is no default hostname; it must be set before SecondScreen.init, which rejects null.
	 */
	private String mRegistryHostname = null;
	/**
	 * Default registry port is 8088, and the client name defaults to "Client".
	 */
	private int mRegistryPort = 8088;
	private String mName = "Client";
	/**
	 * Null unless setRed5AppName is called.
	 */
	private String red5AppName;
	
	/**
	 * Create a default configuration for this library.
	 */
	public static SecondScreenConfig createDefault() {
		return new SecondScreenConfig();
	}

	/**
	 * @param registryHostname the registry hostname
	 */
	public void setRegistryHostname(String registryHostname) {
		mRegistryHostname = registryHostname;
	}

	/**
	 * @param port the registry port
	 */
	public void setRegistryPort(int port) {
		mRegistryPort = port;
	}

	/**
	 * @param name the client name
	 */
	public void setClientName(String name) {
		mName = name;
	}

	String getRegistryHostname() {
		return mRegistryHostname;
	}

	int getRegistryPort() {
		return mRegistryPort;
	}

	String getClientName() {
		return mName;
	}
	
	/**
	 * Private, so instances come only from createDefault.
	 */
	private SecondScreenConfig() {
	}

	public String getRed5AppName() {
		return red5AppName;
	}

	public void setRed5AppName(String red5AppName) {
		this.red5AppName = red5AppName;
	}
}
