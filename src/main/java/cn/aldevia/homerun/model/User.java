/*
 * Realm model for a signed-in account, holding profile fields, auth tokens and tags. Public
 * getters and setters go through the realmGet$/realmSet$ accessors of UserRealmProxyInterface, and
 * those accessors read and write the plain fields directly. Tags are stored as a RealmList of
 * RealmString wrappers and converted to and from a List<String> by the public methods. Two users
 * are equal exactly when both are User instances with the same uid.
 */
package cn.aldevia.homerun.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;

import java.util.ArrayList;
import java.util.List;

public class User extends RealmObject implements UserRealmProxyInterface {

    private String mAccessToken;

    private String mAccount;

    private int mAppId;

    private String mAuthKey;

    private String mAvatarUrl;

    private String mEmail;

    private String mNickname;

    private String mPhone;

    private String mRefreshToken;

    /**
     * Holds RealmString objects rather than String values; getTags and setTags do the conversion.
     */
    private RealmList<RealmString> mTags;

    private int mTokenExpiredTime;

    private long mTokenTimestamp;

    /**
     * The only field used by equals and hashCode, so it alone identifies a User.
     */
    private int mUid;

    /**
     * Like every public accessor here, this calls the realmGet$/realmSet$ method instead of
     * reading the field, so all access goes through the interface methods.
     */
    public int getAppId() {
        return realmGet$mAppId();
    }

    public void setAppId(int appId) {
        realmSet$mAppId(appId);
    }

    public String getAuthKey() {
        return realmGet$mAuthKey();
    }

    public void setAuthKey(String authKey) {
        realmSet$mAuthKey(authKey);
    }

    public int getUid() {
        return realmGet$mUid();
    }

    public void setUid(int uid) {
        realmSet$mUid(uid);
    }

    public String getAccessToken() {
        return realmGet$mAccessToken();
    }

    public void setAccessToken(String accessToken) {
        realmSet$mAccessToken(accessToken);
    }

    public String getRefreshToken() {
        return realmGet$mRefreshToken();
    }

    public void setRefreshToken(String refreshToken) {
        realmSet$mRefreshToken(refreshToken);
    }

    public int getTokenExpiredTime() {
        return realmGet$mTokenExpiredTime();
    }

    public void setTokenExpiredTime(int tokenExpiredTime) {
        realmSet$mTokenExpiredTime(tokenExpiredTime);
    }

    public long getTokenTimestamp() {
        return realmGet$mTokenTimestamp();
    }

    public void setTokenTimestamp(long tokenTimestamp) {
        realmSet$mTokenTimestamp(tokenTimestamp);
    }

    public String getNickname() {
        return realmGet$mNickname();
    }

    public void setNickname(String nickname) {
        realmSet$mNickname(nickname);
    }

    public String getAccount() {
        return realmGet$mAccount();
    }

    public void setAccount(String account) {
        realmSet$mAccount(account);
    }

    /**
     * Copies the stored values into a new ArrayList, so changing the returned list does not touch
     * the stored tags. size() is called on the stored list, so that list must not be null.
     */
    public List<String> getTags() {
        List<String > tags = new ArrayList<>(realmGet$mTags().size());
        if(realmGet$mTags().size() > 0){
            for (RealmString mTag : realmGet$mTags()) {
                tags.add(mTag.getValue());
            }
        }
        return tags;
    }

    /**
     * Replaces the whole list with a new one, wrapping each string in its own RealmString. Null or
     * empty input stores an empty list instead of null, so a later getTags still works.
     */
    public void setTags(List<String> tags) {
        RealmList<RealmString> realmStrings = new RealmList<>();
        if(tags != null && tags.size() > 0){
            for (String tag : tags) {
                realmStrings.add(new RealmString(tag));
            }
        }
        realmSet$mTags(realmStrings);
    }

    public String getAvatarUrl() {
        return realmGet$mAvatarUrl();
    }

    public void setAvatarUrl(String avatarUrl) {
        realmSet$mAvatarUrl(avatarUrl);
    }

    public String getEmail() {
        return realmGet$mEmail();
    }

    public void setEmail(String email) {
        realmSet$mEmail(email);
    }

    public String getPhone() {
        return realmGet$mPhone();
    }

    public void setPhone(String phone) {
        realmSet$mPhone(phone);
    }

    @Override
    public boolean equals(Object o) {
        // Compares uid only, so two users with the same uid but different tokens or profile data
        // are equal.
        if (this == o) return true;
        if (!(o instanceof User)) return false;

        User user = (User) o;

        return realmGet$mUid() == user.realmGet$mUid();

    }

    @Override
    public int hashCode() {
        // Returns the uid itself, so equal users always share a hash code.
        return realmGet$mUid();
    }

    /**
     * The realmGet$ methods below return their fields as they are, with no copying or null
     * handling.
     */
    @Override
    public String realmGet$mAccessToken() {
        return mAccessToken;
    }

    @Override
    public String realmGet$mAccount() {
        return mAccount;
    }

    @Override
    public int realmGet$mAppId() {
        return mAppId;
    }

    @Override
    public String realmGet$mAuthKey() {
        return mAuthKey;
    }

    @Override
    public String realmGet$mAvatarUrl() {
        return mAvatarUrl;
    }

    @Override
    public String realmGet$mEmail() {
        return mEmail;
    }

    @Override
    public String realmGet$mNickname() {
        return mNickname;
    }

    @Override
    public String realmGet$mPhone() {
        return mPhone;
    }

    @Override
    public String realmGet$mRefreshToken() {
        return mRefreshToken;
    }

    /**
     * Returns the stored list itself, so changes to it alter this user's tags.
     */
    @Override
    public RealmList<RealmString> realmGet$mTags() {
        return mTags;
    }

    @Override
    public int realmGet$mTokenExpiredTime() {
        return mTokenExpiredTime;
    }

    @Override
    public long realmGet$mTokenTimestamp() {
        return mTokenTimestamp;
    }

    @Override
    public int realmGet$mUid() {
        return mUid;
    }

    /**
     * The realmSet$ methods assign the given value to the field, replacing any old value without
     * checks.
     */
    @Override
    public void realmSet$mAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    @Override
    public void realmSet$mAccount(String mAccount) {
        this.mAccount = mAccount;
    }

    @Override
    public void realmSet$mAppId(int mAppId) {
        this.mAppId = mAppId;
    }

    @Override
    public void realmSet$mAuthKey(String mAuthKey) {
        this.mAuthKey = mAuthKey;
    }

    @Override
    public void realmSet$mAvatarUrl(String mAvatarUrl) {
        this.mAvatarUrl = mAvatarUrl;
    }

    @Override
    public void realmSet$mEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    @Override
    public void realmSet$mNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    @Override
    public void realmSet$mPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    @Override
    public void realmSet$mRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    @Override
    public void realmSet$mTags(RealmList<RealmString> mTags) {
        // Keeps the list reference passed in, not a copy.
        this.mTags = mTags;
    }

    @Override
    public void realmSet$mTokenExpiredTime(int mTokenExpiredTime) {
        this.mTokenExpiredTime = mTokenExpiredTime;
    }

    @Override
    public void realmSet$mTokenTimestamp(long mTokenTimestamp) {
        this.mTokenTimestamp = mTokenTimestamp;
    }

    @Override
    public void realmSet$mUid(int mUid) {
        this.mUid = mUid;
    }
}
