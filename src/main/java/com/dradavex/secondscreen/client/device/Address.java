/*
 * Holds a device's host name and two ports, one labelled unreliable and one reliable. It
 * serializes them through the Reader and Writer abstraction as a UTF string followed by two ints.
 * getClassId supplies the number a writer emits before the fields, so a reader can build this type
 * again. Equality and hashing use only the host name and the reliable port.
 */
package com.dradavex.secondscreen.client.device;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class Address implements Externalisable {

	/**
	 * Returned by getClassId; writers emit it ahead of the fields and readers pass it to
	 * TypeRegistry.getInstance to rebuild an Address.
	 */
	private static final short CLASS_ID = 1;

	private String mHostname;
	private int mUnreliablePort;
	private int mReliablePort;

	public Address() {
		super();
	}

	public Address(final String hostname, final int unreliablePort,
			final int reliablePort) {
		mHostname = hostname;
		mUnreliablePort = unreliablePort;
		mReliablePort = reliablePort;
	}

	public String getHostname() {
		return mHostname;
	}

	public void setHostname(String hostname) {
		this.mHostname = hostname;
	}

	public int getUnreliablePort() {
		return mUnreliablePort;
	}

	public void setUnreliablePort(int unreliablePort) {
		this.mUnreliablePort = unreliablePort;
	}

	public int getReliablePort() {
		return mReliablePort;
	}

	public void setReliablePort(int reliablePort) {
		this.mReliablePort = reliablePort;
	}

	@Override
	public void readExternal(final Reader in) {
		// Fields are read in the order writeExternal writes them (host name, unreliable port,
		// reliable port); changing one side alone misaligns every later value.
		mHostname = in.readUTF();
		mUnreliablePort = in.readInt();
		mReliablePort = in.readInt();
	}

	@Override
	public void writeExternal(final Writer out) {
		out.writeUTF(mHostname);
		out.writeInt(mUnreliablePort);
		out.writeInt(mReliablePort);
	}

	@Override
	public short getClassId() {
		return CLASS_ID;
	}

	@Override
	public String toString() {
		return "Address [address=" + mHostname + ", unreliablePort="
				+ mUnreliablePort + ", reliablePort=" + mReliablePort + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mHostname == null) ? 0 : mHostname.hashCode());
		// The unreliable port is left out here as in equals, so two addresses that differ only in
		// that port are equal and hash alike.
		result = prime * result + mReliablePort;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Address))
			return false;
		Address other = (Address) obj;
		if (mHostname == null) {
			if (other.mHostname != null)
				return false;
		} else if (!mHostname.equals(other.mHostname))
			return false;
		if (mReliablePort != other.mReliablePort)
			return false;
		return true;
	}

}
