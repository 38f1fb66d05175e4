/*
 * Keeps one Centrifugo websocket client tied to an Android lifecycle, using the token stored in
 * local data. The client connects at ON_CREATE and disconnects at ON_DESTROY. Callers attach
 * channel listeners through addSubscribe, which connects the client and registers one subscription
 * per channel. When a disconnect reason contains "invalid token", the static reloadToken fetches a
 * new token over Retrofit, saves it and sets it on the client.
 */
package gg.cyvavio.app.domain.service;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import gg.cyvavio.app.domain.api.User;
import gg.cyvavio.app.domain.app.App;
import gg.cyvavio.app.domain.base.MainError;
import gg.cyvavio.app.model.response.OauthToken;
import gg.cyvavio.app.ui.debug.LogApp;
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour;

import io.github.centrifugal.centrifuge.Client;
import io.github.centrifugal.centrifuge.ConnectEvent;
import io.github.centrifugal.centrifuge.DisconnectEvent;
import io.github.centrifugal.centrifuge.DuplicateSubscriptionException;
import io.github.centrifugal.centrifuge.EventListener;
import io.github.centrifugal.centrifuge.Options;
import io.github.centrifugal.centrifuge.Subscription;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CentrifugoConnect implements LifecycleObserver {

    /**
     * Адресс для подключения к Centrifugo
     */
    final String centrifugoAddressDEV = "wss://ws.tournaments-dev.example/connection/websocket?format=protobuf";
    final String centrifugoAddressRELEASE = "wss://ws.tournaments.example/connection/websocket?format=protobuf";
    /**
     * Field initializers run before the constructor body, so the address is settled before the
     * Client is built at construction. A JVM system property overrides it; otherwise the release
     * address is used.
     */
    String centrifugoAddress = System.getProperty("cyvavio.ws", centrifugoAddressRELEASE);
    Client client;
    EventListener listener;

    public CentrifugoConnect(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner.getLifecycle());
    }

    public CentrifugoConnect(Lifecycle lifecycle) {

        listener = new EventListener() {
            @Override
            public void onConnect(Client client, ConnectEvent event) {
                LogApp.e("Centrifugo", "connected");
            }

            @Override
            public void onDisconnect(Client client, DisconnectEvent event) {
                LogApp.e("Centrifugo", event.getReason() + ", reconnect " + event.getReconnect());
                // The reason can be null. Only a reason containing "invalid token" starts a token
                // reload, and the reloaded token is applied to the client.
                if (event.getReason() != null)
                    if (event.getReason().contains("invalid token"))
                        reloadToken(new ResponseBehaviour<String>() {
                            @Override
                            public void onSuccess(String token) {
                                // This client is the one passed to onDisconnect, and only the
                                // token is set on it here.
                                client.setToken(token);
                            }

                            @Override
                            public void onError(MainError error) {
                            }

                            @Override
                            public void onAny(boolean success) {
                            }
                        });
            }
        };
        client = new Client(centrifugoAddress, new Options(), listener);
        lifecycle.addObserver(this);
        // The stored token is read once at construction, and later tokens reach the client through
        // the reloadToken callback on disconnect.
        client.setToken( App.mainComponent.localData().getTokenCentrifugo());
    }

    /**
     * Подключит клиента и подпишет на канал.
     *
     * @param channel  Название канала
     * @param listener Слушатель сообщений
     * @deprecated Необходимо использовать {@link #addSubscribe(String, MessageListener)}
     */
    @Deprecated
    public void subscribe(String channel, ChannelListener listener) {
        // connect() runs on every call, including repeat calls for a channel that is already
        // subscribed.
        client.connect();

        Subscription subscription;
        try {
            // For a channel that already has a subscription on this client, newSubscription
            // throws. The second listener is then dropped silently.
            subscription = client.newSubscription(channel, listener);
        } catch (DuplicateSubscriptionException e) {
            // Уже подписан на этот канал
            return;
        }
        subscription.subscribe();
    }

    /**
     * Добавляет лисенер на канал.<br />
     * Если клиент уже подключен к каналу то функция не сработает.
     *
     * @param channel  Название канала
     * @param listener лисенер на событие
     */
    public void addSubscribe(String channel, MessageListener listener) {
        // Wrapping the MessageListener in a ChannelListener gives it decoded UTF-8 text plus
        // logging of subscription events.
        subscribe(channel, new ChannelListener() {
            @Override
            public void onMessageReceive(Subscription subscription, String data) {
                listener.onMessageReceive(subscription, data);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onStart() {
        // Bound to ON_CREATE despite its name, so the client connects as soon as the owner is
        // created.
        client.connect();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        client.disconnect();
    }

    public void removeSubscribe(Subscription subscription) {
        client.removeSubscription(subscription);
    }

    public static void reloadToken(ResponseBehaviour<String> listener){
        // Requests a token for the user id stored in local data. enqueue runs the call
        // asynchronously, and the callback fires later.
        App.mainComponent.retrofit().create(User.class)
                .getCentrifugoToken(App.mainComponent.localData().getMyUserId())
                .enqueue(new Callback<OauthToken>() {
            @Override
            public void onResponse(Call<OauthToken> call, Response<OauthToken> response) {
                // A null body, as for an unsuccessful response, ends here silently: neither
                // onSuccess nor onError is called.
                if (response.body() !=null) {
                    // The token is saved before the listener is notified, so a client constructed
                    // afterwards reads the fresh value.
                    App.mainComponent.localData().setTokenCentrifugo(response.body().token);
                    LogApp.e("Centrifugo", " token updated!");
                    if (listener!=null)listener.onSuccess(response.body().token);
                }
            }

            @Override
            public void onFailure(Call<OauthToken> call, Throwable t) {
                LogApp.e("Centrifugo", " token update faliture!");
                // Failures become a MainError with code 0 and the throwable's text. onAny is not
                // called on either path.
                if (listener!=null)listener.onError(new MainError(0, t.toString()));
            }
        });
    }
}
