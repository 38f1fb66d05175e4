/*
 * Callback receiving each decoded text message together with its subscription.
 */
package gg.cyvavio.app.domain.service;

import io.github.centrifugal.centrifuge.Subscription;

public interface MessageListener {
    void onMessageReceive(Subscription subscription, String msg);
}
