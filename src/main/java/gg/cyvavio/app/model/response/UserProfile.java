/*
 * Holds the account profile that Gson fills from the JSON keys, and exposes it through
 * BaseProfileEntity as an id, a display name and a photo. getEntityName goes through
 * getUserNameOrNickname, so code that only knows BaseProfileEntity gets the same non-null name as
 * code using this class directly.
 */
package gg.cyvavio.app.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user's account profile (also sent back as the body of a profile update).
 * Plain getters and setters, so Kotlin code can use either property or getter syntax.
 */
public class UserProfile implements Serializable, BaseProfileEntity {
    /**
     * Also returned by getEntityId; it stays 0 when the JSON has no "id".
     */
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("email")
    private String email;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("birthday")
    private String birthday;

    /**
     * Two-letter country code.
     */
    @SerializedName("country")
    private String country;

    /**
     * Kept beside the two-letter country code, and nothing here keeps the two in step when either
     * setter is called.
     */
    @SerializedName("country_id")
    private int countryId;

    @SerializedName("locale")
    private String locale;

    /**
     * For example "SIGNED_UP", "USER_DATA_PROVIDED" or "REGISTRATION_FINISHED".
     */
    @SerializedName("registration_state")
    private String registrationState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Email has no setter, so only deserialization fills it.
     */
    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getRegistrationState() {
        return registrationState;
    }

    public void setRegistrationState(String registrationState) {
        this.registrationState = registrationState;
    }

    /**
     * The nickname, or the name when there is no nickname; never null.
     */
    public String getUserNameOrNickname() {
        // An empty nickname counts as missing: nickname "" with name "player1" gives "player1",
        // and a null nickname with a null name gives "".
        if (nickname != null && !nickname.isEmpty()) return nickname;
        return name != null ? name : "";
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public String getEntityName() {
        // Delegates so that entity lists never receive a null name.
        return getUserNameOrNickname();
    }

    @Override
    public String getEntityPhoto() {
        // Unlike the name, the photo has no fallback and may be null.
        return avatar;
    }
}
