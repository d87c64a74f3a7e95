package com.torbedor.iReader.account;


import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The body of an experience upload: the user's reading time by book ("Exp_Read_" user "_" book) and the books left
 * by jumping away ("Exp_Jump_"), as ExperienceOpenBookManager keeps them.
 */
public class ExperienceParams {
    private static final String READ_PREFIX = "Exp_Read_";
    private static final String JUMP_PREFIX = "Exp_Jump_";

    private final String userId;

    public ExperienceParams(String userId) {
        this.userId = userId;
    }

    /** The JSON to upload, or "" when the user has read nothing since the last upload. */
    public String build() {
        try {
            Map<String, ?> all = APP.getAppContext()
                    .getSharedPreferences(SPHelperTemp.PREFS_FILE_NAME, APP.getPreferenceMode()).getAll();
            String prefix = READ_PREFIX + userId + "_";
            JSONArray books = new JSONArray();
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, ?> e : all.entrySet()) {
                if (!e.getKey().startsWith(prefix) || !(e.getValue() instanceof Long)) {
                    continue;
                }
                String bookId = e.getKey().substring(prefix.length());
                String jumpKey = JUMP_PREFIX + userId + "_" + bookId;
                JSONObject book = new JSONObject();
                book.put("bookId", bookId);
                book.put("readTime", e.getValue());
                book.put("jump", Boolean.TRUE.equals(all.get(jumpKey)) ? 1 : 0);
                books.put(book);
                keys.add(e.getKey());
                keys.add(jumpKey);
            }
            if (books.length() == 0) {
                return "";
            }
            ExperienceCache.setUploaded(keys);
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("books", books);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
