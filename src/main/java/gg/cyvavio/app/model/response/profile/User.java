package gg.cyvavio.app.model.response.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import gg.cyvavio.app.model.response.BaseProfileEntity;

/**
 * Public data of a user, as embedded in profiles, results and leaderboards.
 */
public class User implements Serializable, BaseProfileEntity {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("nickname")
    private String nickname;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * The nickname, or the name when there is no nickname; never null.
     */
    public String getUserNameOrNickname() {
        if (nickname != null && !nickname.isEmpty()) return nickname;
        return name != null ? name : "";
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public String getEntityName() {
        return getUserNameOrNickname();
    }

    @Override
    public String getEntityPhoto() {
        return avatar;
    }
}
