package codec;

import com.torbedor.iReader.bookLibrary.model.Channel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Channel lists to and from JSON arrays of {id, name, url}; the type code is given to every channel of a list. */
public class ChannelCodec {

    public static String encodeChannels(List<Channel> channels, int type) {
        JSONArray array = new JSONArray();
        if (channels != null) {
            for (Channel channel : channels) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", channel.id);
                    object.put("name", channel.name);
                    object.put("url", channel.url);
                    object.put("type", type);
                    array.put(object);
                } catch (Exception e) {
                    // org.json refuses only non-finite numbers; none are written here.
                }
            }
        }
        return array.toString();
    }

    public static ArrayList<Channel> decodeChannels(JSONArray array, int type) {
        ArrayList<Channel> channels = new ArrayList<>();
        if (array == null) return channels;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null || object.optString("id").length() == 0) continue;
            Channel channel = new Channel(object.optString("id"), object.optString("name"), object.optString("url"));
            channel.type = type;
            channels.add(channel);
        }
        return channels;
    }

    public static ArrayList<Channel> decodeChannels(String json, int type) {
        try {
            return decodeChannels(json == null ? null : new JSONArray(json), type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static String encodeIds(List<String> ids) {
        return new JSONArray(ids).toString();
    }
}
