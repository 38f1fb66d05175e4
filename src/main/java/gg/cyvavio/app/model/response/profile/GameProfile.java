/*
 * Carries one game profile from JSON into Android Parcels, so it can travel in Intents and
 * Bundles. The Parcel constructor must read game, platformId and info in exactly the order
 * writeToParcel writes them, because a Parcel keeps only values in sequence.
 */
package gg.cyvavio.app.model.response.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import gg.cyvavio.app.model.request.profile.Info;
import gg.cyvavio.app.model.response.games.Game;

/**
 * The user's profile for one game on one platform; info holds the in-game id.
 */
public class GameProfile implements Parcelable {
    @Expose
    @SerializedName("game")
    private Game game;

    @Expose
    @SerializedName("platform_id")
    private int platformId;

    @Expose
    @SerializedName("info")
    private Info info;

    public GameProfile() {
    }

    /**
     * The class loaders of Game and Info let the nested Parcelables be rebuilt; a game or info
     * written as null reads back as null.
     */
    protected GameProfile(Parcel in) {
        game = in.readParcelable(Game.class.getClassLoader());
        platformId = in.readInt();
        info = in.readParcelable(Info.class.getClassLoader());
    }

    public Game getGame() {
        return game;
    }

    public int getPlatformId() {
        return platformId;
    }

    public Info getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(game, flags);
        dest.writeInt(platformId);
        dest.writeParcelable(info, flags);
    }

    /**
     * Android finds this field by name to rebuild instances, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<GameProfile> CREATOR = new Creator<GameProfile>() {
        @Override
        public GameProfile createFromParcel(Parcel in) {
            return new GameProfile(in);
        }

        @Override
        public GameProfile[] newArray(int size) {
            return new GameProfile[size];
        }
    };
}
