package gg.cyvavio.app.model.response.leaderboard;

import android.content.Intent;

import com.google.gson.annotations.SerializedName;

import gg.cyvavio.app.domain.base.ContextProvider;
import gg.cyvavio.app.model.LeaderboardType;
import gg.cyvavio.app.model.response.BaseProfileEntity;

/**
 * One leaderboard row. Subclasses say whose row it is (user, team or clan) and which screen a tap
 * opens.
 */
public abstract class LeaderboardItem {
    @SerializedName("points")
    private int points;

    /**
     * Place on the leaderboard, starting at 1; 0 when unranked.
     */
    @SerializedName("position")
    private int leaderboardPosition;

    public int getPoints() {
        return points;
    }

    public int getLeaderboardPosition() {
        return leaderboardPosition;
    }

    public abstract LeaderboardType getType();

    public abstract BaseProfileEntity getEntity();

    public abstract Intent getIntent(ContextProvider context);
}
