// Stand-in for the centrifuge-java client (old API not served): one channel of a Client and the listener that gets its events.
package io.github.centrifugal.centrifuge;

public class Subscription {

    final Client client;
    final String channel;
    final SubscriptionEventListener listener;
    /** subscribe() was called: the channel is (re)subscribed whenever the client is connected. */
    boolean wanted;
    /** The server confirmed the subscription on the current connection. */
    boolean subscribed;

    Subscription(Client client, String channel, SubscriptionEventListener listener) {
        this.client = client;
        this.channel = channel;
        this.listener = listener;
    }

    public String getChannel() {
        return channel;
    }

    public void subscribe() {
        client.subscribe(this);
    }
}
