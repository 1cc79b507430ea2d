/*
 * Stamps outgoing messages for one channel and hands them to a PacketSender. Each send builds a
 * packet through getPacket, fills in the channel number, the current reliability and the next
 * sequence number, and then attaches the message.
 */
package com.dradavex.secondscreen.client.channel;

import androidx.annotation.NonNull;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Packet;
import com.dradavex.secondscreen.client.io.PacketSender;
import com.dradavex.secondscreen.client.io.Reliability;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Specialised RPC sender class
 */
class ChannelSender<T extends Externalisable> {
    private final int channel;
    /**
     * New senders are unreliable until setReliability is called.
     */
    private Reliability reliability = Reliability.UNRELIABLE;
    private final PacketSender sender;
    /**
     * Starts at 1, and getAndIncrement gives each send its own number even across threads: the
     * first packet carries 1, the second 2.
     */
    private final AtomicInteger localSequence = new AtomicInteger(1);

    public ChannelSender(@NonNull PacketSender sender, @NonNull ChannelType type) {
        this.channel = type.asInt();
        this.sender = sender;
    }

    @NonNull
    Packet getPacket() {
        return new Packet();
    }

    public final void send(@NonNull T message) {
        Packet packet = getPacket();
        packet.setChannel(channel);
        packet.setReliability(reliability);
        packet.setSequence(localSequence.getAndIncrement());
        packet.setMessage(message);

        sender.send(packet);
    }

    public void setReliability(@NonNull Reliability reliability) {
        this.reliability = reliability;
    }

    @NonNull
    public Reliability getReliability() {
        return this.reliability;
    }
}
