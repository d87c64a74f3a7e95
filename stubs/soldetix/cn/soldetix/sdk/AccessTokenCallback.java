/* Stand-in for the welfare-task SDK (cn.soldetix.sdk): only the members the project calls. */
package cn.soldetix.sdk;

public interface AccessTokenCallback {
    void onAccessToken(String accessToken);
}
