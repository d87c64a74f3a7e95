package lc;

import org.json.JSONObject;

/**
 * What the shelf's head shows the user (the body of the user's sign state).
 */
public class RemindResult {

    private final JSONObject body;

    public RemindResult(JSONObject body) {
        this.body = body;
    }

    public JSONObject getBody() {
        return body;
    }
}
