// Stand-in for the centrifuge-java client (old API not served): why the connection ended and whether the client will reconnect by itself.
package io.github.centrifugal.centrifuge;

public class DisconnectEvent {

    private final String reason;
    private final Boolean reconnect;

    DisconnectEvent(String reason, boolean reconnect) {
        this.reason = reason;
        this.reconnect = reconnect;
    }

    public String getReason() {
        return reason;
    }

    public Boolean getReconnect() {
        return reconnect;
    }
}
