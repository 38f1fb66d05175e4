package gg.cyvavio.app.model.response.matches;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of every participant entry: only the participant id.
 */
public class Participant implements Serializable {
    @Expose
    @SerializedName("id")
    protected int id;

    public int getId() {
        return id;
    }

    /**
     * Entries of one participant are equal by id, whatever their class: an arena round's entry
     * matches the user's participant (ArenaMatchPresenter.findMyRound, through
     * CompatUndefinedParticipant.equals' fallback to super).
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Participant ? id == ((Participant) other).id : super.equals(other);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
