// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk, whose native libraries cannot load on the JVM): engine callbacks, none of which the app overrides.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Statistics of a call, handed over when a channel is left. */
    public static class RtcStats {
    }
}
