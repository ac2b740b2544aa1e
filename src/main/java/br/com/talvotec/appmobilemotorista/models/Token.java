package br.com.talvotec.appmobilemotorista.models;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * OAuth token of one user, stored by Sugar ORM (column user_id). userId is unique, so saving a
 * refreshed token replaces the old row.
 */
public class Token extends SugarRecord {

    @Unique
    private long userId;
    private String accessToken;
    private String tokenType;
    private String accessTokenJwt;
    private String refreshToken;
    /**
     * Epoch milliseconds.
     */
    private Long expiresAt;

    public Token() {
    }

    public Token(long userId, String accessToken, String tokenType, String accessTokenJwt, String refreshToken, Long expiresAt) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.accessTokenJwt = accessTokenJwt;
        this.refreshToken = refreshToken;
        this.expiresAt = expiresAt;
    }

    public long getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessTokenJwt() {
        return accessTokenJwt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Long getExpiresAt() {
        return expiresAt;
    }
}
