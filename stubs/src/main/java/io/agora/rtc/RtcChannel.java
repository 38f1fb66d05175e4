// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk, whose native libraries cannot load on the JVM): one voice channel that the local user joins, leaves and mutes.
package io.agora.rtc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.rtc.models.ChannelMediaOptions;

import java.util.Random;

/**
 * Calls return 0 on success and a negative code on failure; the outcome of a join or leave is
 * reported later, on the main thread, to the channel's event handler.
 */
public class RtcChannel {

    private static final int ERR_REFUSED = -5;
    private static final int ERR_NOT_INITIALIZED = -7;

    private final RtcEngine engine;
    private final String channelId;
    private final Handler callbacks = new Handler(Looper.getMainLooper());
    private IRtcChannelEventHandler handler;
    private boolean joined;
    private int localUid;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;

    RtcChannel(RtcEngine engine, String channelId) {
        this.engine = engine;
        this.channelId = channelId;
    }

    public synchronized int setRtcChannelEventHandler(IRtcChannelEventHandler handler) {
        this.handler = handler;
        return 0;
    }

    /** A uid of 0 lets the channel pick one. */
    public synchronized int joinChannel(String token, String optionalInfo, int uid, ChannelMediaOptions options) {
        if (engine.destroyed) return ERR_NOT_INITIALIZED;
        if (joined) return ERR_REFUSED;
        joined = true;
        localUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        long start = SystemClock.elapsedRealtime();
        int joinedUid = localUid;
        IRtcChannelEventHandler target = handler;
        callbacks.post(() -> {
            if (target != null) {
                target.onJoinChannelSuccess(this, joinedUid, (int) (SystemClock.elapsedRealtime() - start));
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (!joined) return ERR_REFUSED;
        joined = false;
        IRtcChannelEventHandler target = handler;
        callbacks.post(() -> {
            if (target != null) target.onLeaveChannel(this, new IRtcEngineEventHandler.RtcStats());
        });
        return 0;
    }

    /** Stops (true) or resumes sending the local microphone to the channel. */
    public synchronized int muteLocalAudioStream(boolean muted) {
        if (engine.destroyed) return ERR_NOT_INITIALIZED;
        localAudioMuted = muted;
        return 0;
    }

    /** Stops (true) or resumes playing every remote member's audio. */
    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        if (engine.destroyed) return ERR_NOT_INITIALIZED;
        remoteAudioMuted = muted;
        return 0;
    }
}
