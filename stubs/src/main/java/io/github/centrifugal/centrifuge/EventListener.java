// Stand-in for the centrifuge-java client (old API not served): connection callbacks; the default ones do nothing.
package io.github.centrifugal.centrifuge;

public abstract class EventListener {

    public void onConnect(Client client, ConnectEvent event) {
    }

    public void onDisconnect(Client client, DisconnectEvent event) {
    }
}
