/*
 * Pairs a realmGet$ and a realmSet$ method with each stored User field, covering the account
 * details, the access and refresh tokens and the token's timing values.
 */
package io.realm;

import cn.aldevia.homerun.model.RealmString;

/**
 * Accessors for every stored User field. User implements them on its own fields.
 */
public interface UserRealmProxyInterface {
    String realmGet$mAccessToken();
    void realmSet$mAccessToken(String value);
    String realmGet$mAccount();
    void realmSet$mAccount(String value);
    int realmGet$mAppId();
    void realmSet$mAppId(int value);
    String realmGet$mAuthKey();
    void realmSet$mAuthKey(String value);
    String realmGet$mAvatarUrl();
    void realmSet$mAvatarUrl(String value);
    String realmGet$mEmail();
    void realmSet$mEmail(String value);
    String realmGet$mNickname();
    void realmSet$mNickname(String value);
    String realmGet$mPhone();
    void realmSet$mPhone(String value);
    String realmGet$mRefreshToken();
    void realmSet$mRefreshToken(String value);
    /**
     * Tags are kept as a RealmList of RealmString objects rather than a list of plain String.
     */
    RealmList<RealmString> realmGet$mTags();
    void realmSet$mTags(RealmList<RealmString> value);
    int realmGet$mTokenExpiredTime();
    void realmSet$mTokenExpiredTime(int value);
    long realmGet$mTokenTimestamp();
    void realmSet$mTokenTimestamp(long value);
    int realmGet$mUid();
    void realmSet$mUid(int value);
}
