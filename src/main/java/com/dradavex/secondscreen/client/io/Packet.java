/*
 * Wraps a message with a channel, a sequence number, timing values, packet and device types, and
 * the sender's id and name; the nested Externalisable message is optional. writeExternal writes
 * these fields in a fixed order that readExternal reads back through any Reader, with a boolean
 * flag ahead of the message. A sequence number comes from a process-wide counter the first time a
 * packet without one is written. The sending socket address and the reliability are kept in memory
 * only.
 */
package com.dradavex.secondscreen.client.io;

import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public final class Packet implements Externalisable {

	/**
	 * Shared by all packets and atomic, so packets written from different threads get distinct
	 * numbers; the first number assigned is 1.
	 */
	private static final AtomicInteger counter = new AtomicInteger(0);

	private String deviceId;
	private String deviceName;
	private SocketAddress sendingAddress;

	/**
	 * Defaults a new packet keeps if the setters are not called: a DATA packet, unreliable, from
	 * an ANDROID device, on channel 0.
	 */
	private PacketType packetType = PacketType.DATA;
	private Reliability reliability = Reliability.UNRELIABLE;
	private DeviceType deviceType = DeviceType.ANDROID;

	private int channel = 0;
	private int sequence;
	private double timestamp = 0;
	private double rtt;

	private Externalisable message;

	/**
	 * @return the sendingAddress
	 */
	public SocketAddress getSendingAddress() {
		return sendingAddress;
	}

	/**
	 * @return the reliability
	 */
	public Reliability getReliability() {
		return reliability;
	}

	public void setReliability(Reliability reliability) {
		this.reliability = reliability;
	}

	/**
	 * @param sendingAddress
	 *            the sendingAddress to set
	 */
	public void setSendingAddress(final SocketAddress sendingAddress) {
		this.sendingAddress = sendingAddress;
	}

	/**
	 * @return the packetType
	 */
	public PacketType getPacketType() {
		return packetType;
	}

	/**
	 * @param packetType
	 *            the packetType to set
	 */
	public void setPacketType(final PacketType packetType) {
		this.packetType = packetType;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the deviceType
	 */
	public DeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType
	 *            the deviceType to set
	 */
	public void setDeviceType(final DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * @param deviceName
	 *            the deviceName to set
	 */
	public void setDeviceName(final String deviceName) {
		this.deviceName = deviceName;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(final int channel) {
		this.channel = channel;
	}

	/**
	 * @return the message
	 */
	public Externalisable getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(final Externalisable message) {
		this.message = message;
	}

	@Override
	public void readExternal(final Reader in) {
		channel = in.readInt();
		sequence = in.readInt();
		timestamp = in.readDouble();
		rtt = in.readDouble();
		// Codes are turned back into enums through fromInt; for DeviceType an unknown code becomes
		// ANY.
		packetType = PacketType.fromInt(in.readInt());
		deviceType = DeviceType.fromInt(in.readInt());
		deviceId = in.readUTF();
		deviceName = in.readUTF();
		// message
		final boolean hasMessage = in.readBoolean();
		// Without a message the field keeps whatever it held before, so a reused Packet can keep
		// an old message.
		if (hasMessage) {
			message = in.readObject();
		}
	}

	@Override
	public void writeExternal(final Writer out) {
		// Zero means no number yet: the first write assigns one and stores it, so writing the same
		// packet again repeats that number.
		if (sequence == 0) {
			sequence = counter.incrementAndGet();
		}
		out.writeInt(channel);
		out.writeInt(sequence);
		out.writeDouble(timestamp);
		out.writeDouble(rtt);
		out.writeInt(packetType.asInt());
		out.writeInt(deviceType.asInt());
		out.writeUTF(deviceId);
		out.writeUTF(deviceName);

		// The flag tells readExternal whether an object follows; readObject is called only when it
		// is true.
		if (message != null) {
			out.writeBoolean(true);
			out.writeObject(message);
		} else {
			out.writeBoolean(false);
		}
	}

	@Override
	public short getClassId() {
		// Written before the fields by writeObject and writePacket; readers hand it to
		// TypeRegistry.getInstance.
		return 0;
	}

	@Override
	public String toString() {
		return "Packet [deviceType=" + deviceType + ", deviceId=" + deviceId
				+ ", deviceName=" + deviceName + ", packetType=" + packetType
				+ ", channel=" + channel + ", sequence=" + sequence
				+ ", timestamp=" + timestamp + ", rtt=" + rtt + ", message="
				+ message + "]";
	}

}
