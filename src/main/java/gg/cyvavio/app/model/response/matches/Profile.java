package gg.cyvavio.app.model.response.matches;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import gg.cyvavio.app.model.response.profile.Info;
import gg.cyvavio.app.model.response.profile.User;

/**
 * A user's game profile as it appears in participants and team members: the user, the game and
 * platform, and the in-game id under info.
 */
public class Profile implements Serializable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("game_id")
    private int gameId;

    /**
     * Null when the response has no platform.
     */
    @Expose
    @SerializedName("platform_id")
    private Integer platformId;

    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("info")
    private Info info;

    public int getId() {
        return id;
    }

    public int getGameId() {
        return gameId;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public User getUser() {
        return user;
    }

    public Info getInfo() {
        return info;
    }
}
