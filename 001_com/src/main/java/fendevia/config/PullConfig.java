package fendevia.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A tick slot's pull config as the tick server sends it: the slot, its pull id and the parameters
 * every tracking request of the slot's ads carries ("track_params").
 */
public class PullConfig implements Serializable {
    public String slotId;
    public String spullId;
    public transient JSONObject trackParams;

    protected PullConfig(String slotId, String spullId, JSONObject config) {
        this.slotId = slotId;
        this.spullId = spullId;
        this.trackParams = config.optJSONObject("track_params");
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(trackParams != null ? trackParams.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String raw = (String) in.readObject();
        try {
            trackParams = raw != null ? new JSONObject(raw) : null;
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
