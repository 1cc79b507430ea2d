/*
 * Forwards d-pad changes to the DPAD channel as reliable, ordered packets, writing each change
 * into one reused DpadState before sending it.
 */
package com.dradavex.secondscreen.client.session;

import com.dradavex.secondscreen.client.channel.CachedSender;
import com.dradavex.secondscreen.client.channel.ChannelType;
import com.dradavex.secondscreen.client.channel.DpadHandler;
import com.dradavex.secondscreen.client.io.PacketSender;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.model.DpadState;

class DpadSender implements DpadHandler {
	private final CachedSender<DpadState> sender;
	private final DpadState dpad;

	DpadSender(PacketSender sender) {
		this.sender = new CachedSender<DpadState>(sender, ChannelType.DPAD);
		this.sender.setReliability(Reliability.RELIABLE_ORDERED);
		this.dpad = new DpadState();
	}
	
	@Override
	public void onDpadChanged(int horizontal, int vertical) {
		// The int arguments are narrowed to short, so values outside -32768..32767 wrap; for
		// example, 70000 becomes 4464.
		dpad.horizontal = (short) horizontal;
		dpad.vertical = (short) vertical;
		sender.send(dpad);
	}
}
