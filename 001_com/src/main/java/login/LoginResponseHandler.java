package login;

import org.json.JSONObject;

import sudu.stat.Statistics;

/**
 * Takes a platform login's answer before the account is kept: the app's statistics know the user from now on.
 */
public class LoginResponseHandler {

    public static void handle(JSONObject resp) {
        if (resp != null && resp.optString("userName").length() > 0) {
            Statistics.getInstance().onUserReady();
        }
    }
}
