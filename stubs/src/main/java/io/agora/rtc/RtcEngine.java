// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk, whose native libraries cannot load on the JVM): the engine singleton that creates channels.
package io.agora.rtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no media server here: a channel has the local user as its only member, and no audio
 * is captured or played.
 */
public class RtcEngine {

    private static RtcEngine instance;

    private final List<RtcChannel> channels = new ArrayList<>();
    final IRtcEngineEventHandler handler;
    boolean destroyed;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** Returns the engine; a second call before destroy() gives the same one. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (instance == null) instance = new RtcEngine(handler);
        return instance;
    }

    /** Leaves every channel of the engine and frees it; later calls on it fail. */
    public static synchronized void destroy() {
        if (instance == null) return;
        for (RtcChannel channel : instance.channels) channel.leaveChannel();
        instance.channels.clear();
        instance.destroyed = true;
        instance = null;
    }

    public synchronized RtcChannel createRtcChannel(String channelId) {
        if (destroyed) return null;
        RtcChannel channel = new RtcChannel(this, channelId);
        channels.add(channel);
        return channel;
    }

    /**
     * Leaves the engine's own channel. The app joins only RtcChannels, which it leaves one by one,
     * so the engine never has a channel of its own to leave.
     */
    public synchronized int leaveChannel() {
        return destroyed ? -7 : 0;
    }
}
