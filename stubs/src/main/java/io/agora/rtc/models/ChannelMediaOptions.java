// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk, whose native libraries cannot load on the JVM): media options for RtcChannel.joinChannel; the app sets none.
package io.agora.rtc.models;

public class ChannelMediaOptions {
}
