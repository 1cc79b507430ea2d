/*
 * Sends slider updates on the SLIDER channel as reliable, ordered packets, copying value, pressed
 * state and slider id into one reused SliderState before each send.
 */
package com.dradavex.secondscreen.client.session;

import com.dradavex.secondscreen.client.channel.CachedSender;
import com.dradavex.secondscreen.client.channel.ChannelType;
import com.dradavex.secondscreen.client.channel.SliderHandler;
import com.dradavex.secondscreen.client.io.PacketSender;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.model.SliderState;

class SliderSender implements SliderHandler {
	private final CachedSender<SliderState> sender;
	private final SliderState slider;

	SliderSender(PacketSender sender) {
		this.sender = new CachedSender<SliderState>(sender, ChannelType.SLIDER);
		this.sender.setReliability(Reliability.RELIABLE_ORDERED);
		this.slider = new SliderState();
	}
	
	@Override
	public void onSliderChanged(float value, boolean down, int sliderId) {
		// All three fields are overwritten on every call, so each sent state describes only the
		// slider named by sliderId.
		slider.value = value;
		slider.down = down;
		slider.sliderId = sliderId;
		sender.send(slider);
	}
}
