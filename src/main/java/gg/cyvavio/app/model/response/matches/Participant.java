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
}
