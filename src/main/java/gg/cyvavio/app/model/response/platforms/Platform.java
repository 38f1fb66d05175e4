/*
 * Holds a gaming platform's id and name as Gson reads them from the "id" and "name" keys; there
 * are no setters.
 */
package gg.cyvavio.app.model.response.platforms;

import com.google.gson.annotations.SerializedName;

/**
 * A gaming platform (PlayStation, Xbox, PC, mobile ...).
 */
public class Platform {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
