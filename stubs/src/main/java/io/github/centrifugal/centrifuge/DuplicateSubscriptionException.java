// Stand-in for the centrifuge-java client (old API not served): thrown when a channel already has a subscription on the client.
package io.github.centrifugal.centrifuge;

public class DuplicateSubscriptionException extends Exception {

    DuplicateSubscriptionException(String channel) {
        super("already subscribed to " + channel);
    }
}
