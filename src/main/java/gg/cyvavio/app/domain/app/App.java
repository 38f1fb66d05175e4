/*
 * Holds process-wide state: a static reference to the running Application, the MainComponent built
 * once in onCreate, and flags for which tournament, match, chat, team or clan screen is open, read
 * through the IsOpen checks. A lifecycle callback tracks the resumed activity's class for
 * inboxIsOpen. It also manages Firebase Messaging topics: a default topic, expiry of short-lived
 * topics stored in LocalData, and topics built from the user's favourite games. Server calls go
 * through RepositoryObserver, and their errors are ignored.
 */
package gg.cyvavio.app.domain.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import gg.cyvavio.app.domain.api.User;
import gg.cyvavio.app.domain.base.MainError;
import gg.cyvavio.app.domain.base.RepositoryObserver;
import gg.cyvavio.app.domain.dagger.component.DaggerMainComponent;
import gg.cyvavio.app.domain.dagger.component.MainComponent;
import gg.cyvavio.app.domain.dagger.module.AppModule;
import gg.cyvavio.app.domain.dagger.module.DataBaseModule;
import gg.cyvavio.app.domain.dagger.module.NetModule;
import gg.cyvavio.app.domain.dagger.module.SharedPreferencesModule;
import gg.cyvavio.app.domain.storage.quick.LocalData;
import gg.cyvavio.app.model.CurrentUserProfile;
import gg.cyvavio.app.model.UserTopics;
import gg.cyvavio.app.model.response.Country;
import gg.cyvavio.app.model.response.games.Game;
import gg.cyvavio.app.ui.inbox.InboxActivity;
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour;

/**
 * The application: holds the process-wide component and the state of the screens that are open,
 * which MessageService reads to skip notifications for what the user is already looking at.
 */
public class App extends Application {

    /**
     * FCM topic every install is subscribed to.
     */
    private static final String DEFAULT_TOPIC = "all";

    /**
     * Set in onCreate and null before that, so applicationContext() would throw a
     * NullPointerException if it were called earlier.
     */
    public static App instance;

    /**
     * Built once in onCreate; each method here that reads LocalData goes through it.
     */
    public static MainComponent mainComponent;

    public static App getInstance() {
        return instance;
    }

    public static MainComponent getMainComponent() {
        return mainComponent;
    }

    public static Context applicationContext() {
        return instance.getApplicationContext();
    }

    /**
     * Ids of the ads shown since the last report to the server.
     */
    public Set<String> adsViewed = new HashSet<>();

    /**
     * Step of the first-run tutorial: 0 none, 1 open my games, 2 pick a game, 3 back on home.
     */
    public int mainTutorial = 0;

    public boolean filterUpdated = false;

    public boolean voiceChatIsAlive = false;

    // Ids of the open screens; 0 (or null) when that screen is not open.
    public int openTournament = 0;
    public int openTournamentMatch = 0;
    public int openTournamentChatMatch = 0;
    public int openTournamentChat = 0;
    public int teamOpen = 0;
    public int clanOpen = 0;
    public String charRoomOpen = null;

    /**
     * Class of the activity that was last resumed, or null after it pauses.
     */
    private Class<?> resumedActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Built after instance is assigned; AppModule is given this Application directly.
        mainComponent = DaggerMainComponent.builder()
                .appModule(new AppModule(this))
                .netModule(new NetModule())
                .sharedPreferencesModule(new SharedPreferencesModule())
                .dataBaseModule(new DataBaseModule())
                .build();

        // Only resume and pause are handled, which keeps resumedActivity on the foreground
        // activity's class.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity.getClass();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the pausing activity's class matches, so a pause that arrives
                // after a different activity has resumed leaves the newer one in place; two
                // instances of one class count as the same.
                if (resumedActivity == activity.getClass()) resumedActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void setOpenTournamentChat(int openTournamentChat) {
        this.openTournamentChat = openTournamentChat;
    }

    public void setTeamOpen(int teamOpen) {
        this.teamOpen = teamOpen;
    }

    public void setClanOpen(int clanOpen) {
        this.clanOpen = clanOpen;
    }

    public boolean tournamentIsOpen() {
        return openTournament != 0;
    }

    public boolean matchIsOpen() {
        return openTournamentMatch != 0;
    }

    public boolean matchChatIsOpen() {
        return openTournamentChatMatch != 0;
    }

    public boolean chatRoomIsOpen() {
        // A chat room counts as open when a clan is open or charRoomOpen is non-null.
        return clanOpen != 0 || charRoomOpen != null;
    }

    public boolean teamIsOpen() {
        return teamOpen != 0;
    }

    public boolean inboxIsOpen() {
        // Compares classes exactly, so a subclass of InboxActivity would not match.
        return resumedActivity == InboxActivity.class;
    }

    public void subscribeToDefaultTopic() {
        // Nothing here records this topic in UserTopics, so unsubscribeFromOutdatedTopics never
        // drops it.
        FirebaseMessaging.getInstance().subscribeToTopic(DEFAULT_TOPIC);
    }

    /**
     * Short-lived topics are stored with the time they expire at; expired ones are dropped from
     * Firebase and from the stored UserTopics.
     */
    public void unsubscribeFromOutdatedTopics() {
        LocalData localData = mainComponent.localData();
        UserTopics userTopics = localData.getSafeCacheModel(UserTopics.class);
        long now = System.currentTimeMillis();
        // Removal goes through the iterator so the map can shrink while it is being walked.
        Iterator<Map.Entry<String, Long>> iterator = userTopics.getTopicsShortLived().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> topic = iterator.next();
            // Values are expiry times in epoch milliseconds: with now = 2000, an entry stored with
            // 1500 is dropped and one stored with 2000 is kept.
            if (topic.getValue() < now) {
                iterator.remove();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.getKey());
            }
        }
        // Saved after the loop so the removals persist; it is written even when nothing expired.
        localData.setCacheModel(userTopics);
    }

    /**
     * Reads the user's favourite games from the server, stores their game_ and platform_ topics and
     * subscribes to every stored topic.
     */
    public void resubscribeFavorites() {
        LocalData localData = mainComponent.localData();
        RepositoryObserver observer = new RepositoryObserver();
        // Asks for the stored user's favourites; on error nothing is stored or subscribed.
        observer.call(observer.from(User.class).getFavGame(localData.getMyUserId()),
                new ResponseBehaviour<List<Game>>() {
                    @Override
                    public void onSuccess(List<Game> data) {
                        UserTopics userTopics = localData.getSafeCacheModel(UserTopics.class);
                        for (Game game : data) {
                            // A game with id 7 on platforms 1 and 3 adds game_7, platform_1 and
                            // platform_3; topics are only added here, never removed.
                            userTopics.getTopics().add("game_" + game.id);
                            for (Integer platform : game.platforms) {
                                userTopics.getTopics().add("platform_" + platform);
                            }
                        }
                        // Saved before the subscription calls, so the stored topics do not depend
                        // on them.
                        localData.setCacheModel(userTopics);

                        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                        // Subscribes to every stored topic, not only the ones just added.
                        for (String topic : userTopics.getTopics()) {
                            messaging.subscribeToTopic(topic);
                        }
                    }

                    @Override
                    public void onError(MainError error) {
                    }

                    @Override
                    public void onAny(boolean success) {
                    }
                });
    }

    /**
     * Reads the user's country from their profile and stores it in LocalData.
     */
    public void loadCountry() {
        RepositoryObserver observer = new RepositoryObserver();
        observer.call(observer.from(User.class).getMyProfile(),
                new ResponseBehaviour<CurrentUserProfile>() {
                    @Override
                    public void onSuccess(CurrentUserProfile data) {
                        // Built from the profile's country id and name; on error the stored
                        // country stays as it was.
                        mainComponent.localData().setCountry(new Country(data.getCountryId(), data.getCountry()));
                    }

                    @Override
                    public void onError(MainError error) {
                    }

                    @Override
                    public void onAny(boolean success) {
                    }
                });
    }
}
