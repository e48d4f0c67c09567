/*
 * Holds an access token, its lifetime, a refresh token and a status code.
 */
package app.thermostat.codec;

public class TokenInfo {
    public String accessToken;

    public int expiresIn;

    public String refreshToken;

    public int status;

    /**
     * Only the two tokens, the lifetime and the last int are kept, with inReserved stored as
     * status; the server address, user id and regdate arguments are discarded.
     */
    public TokenInfo(String inServerAddress, int inUserID, String inAccessToken, int inExpiresIn, String inRefreshToken, String inRegdate,int inReserved) {
        this.accessToken = inAccessToken;
        this.expiresIn = inExpiresIn;
        this.refreshToken = inRefreshToken;
        this.status = inReserved;
    }
}
