/*
 * Base subscription listener that logs join, leave, unsubscribe and subscribe outcomes, and turns
 * each publication into a UTF-8 string for subclasses. onPublish is final: it drops publications
 * without data, then calls the deprecated onMessage hook, then the abstract onMessageReceive
 * inherited from MessageListener. Subclasses must implement onMessageReceive and may override
 * onMessage.
 */
package gg.cyvavio.app.domain.service;

import gg.cyvavio.app.ui.debug.LogApp;

import io.github.centrifugal.centrifuge.JoinEvent;
import io.github.centrifugal.centrifuge.LeaveEvent;
import io.github.centrifugal.centrifuge.PublishEvent;
import io.github.centrifugal.centrifuge.SubscribeErrorEvent;
import io.github.centrifugal.centrifuge.SubscribeSuccessEvent;
import io.github.centrifugal.centrifuge.Subscription;
import io.github.centrifugal.centrifuge.SubscriptionEventListener;
import io.github.centrifugal.centrifuge.UnsubscribeEvent;

import java.nio.charset.StandardCharsets;

public abstract class ChannelListener extends SubscriptionEventListener implements MessageListener{
    @Override
    public void onJoin(Subscription sub, JoinEvent event) {
        super.onJoin(sub, event);
        LogApp.e("ChanelListener", "Join to " + sub.getChannel());
    }

    @Override
    public void onLeave(Subscription sub, LeaveEvent event) {
        super.onLeave(sub, event);
        LogApp.e("ChanelListener", "Leave from " + sub.getChannel());
    }

    @Override
    public void onUnsubscribe(Subscription sub, UnsubscribeEvent event) {
        super.onUnsubscribe(sub, event);
        LogApp.e("ChanelListener", "Unsubscribe from " + sub.getChannel());
    }

    @Override
    public void onSubscribeSuccess(Subscription sub, SubscribeSuccessEvent event) {
        // Unlike the join, leave and unsubscribe handlers, the subscribe success and error
        // handlers do not call the superclass.
        LogApp.e("ChanelListener", "Success subscribe to " + sub.getChannel());
    }

    @Override
    public void onSubscribeError(Subscription sub, SubscribeErrorEvent event) {
        LogApp.e("ChanelListener", "Error subscribe to " + sub.getChannel());
    }
    /**
     * Событие на получение сообщение.
     */
    @Deprecated
    public void onMessage(String message){}

    @Override
    public final void onPublish(Subscription sub, PublishEvent event) {
        // A publication with null data produces no log line and no callback.
        if (event.getData() == null) return;
        // The payload bytes are always decoded as UTF-8 before logging and dispatch.
        String message = new String(event.getData(), StandardCharsets.UTF_8);
        LogApp.e("ChanelListener", "onMessageReceive from " + sub.getChannel() + "\t" + message);
        //Вызвать устаревший слушаель
        onMessage(message);
        //canal слушатель
        onMessageReceive(sub, message);
    }

}
