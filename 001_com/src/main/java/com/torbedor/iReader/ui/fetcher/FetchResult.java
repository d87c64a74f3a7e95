package com.torbedor.iReader.ui.fetcher;

import org.json.JSONObject;

/** The book store's operation float (pendant) as the server sends it: picture, target page and report names. */
public class FetchResult {
    private int id;
    private int resourceId;
    private String name;
    private String blockName;
    private String jumpUrl;
    private String imageUrl;
    private String eventValue;
    private boolean dialogToPendant;

    public static FetchResult parse(JSONObject body) {
        if (body == null || body.optString("image").length() == 0) return null;
        FetchResult result = new FetchResult();
        result.id = body.optInt("id");
        result.resourceId = body.optInt("resourceId");
        result.name = body.optString("name");
        result.blockName = body.optString("blockName");
        result.jumpUrl = body.optString("url");
        result.imageUrl = body.optString("image");
        result.eventValue = body.optString("event", String.valueOf(result.id));
        result.dialogToPendant = body.optInt("dialogToPendant") == 1;
        return result;
    }

    public int getId() {
        return id;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getName() {
        return name;
    }

    public String getBlockName() {
        return blockName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The value that marks this float as closed for today. */
    public String getEventValue() {
        return eventValue;
    }

    /** Shown first as a dialog that shrinks into the float. */
    public boolean isDialogToPendant() {
        return dialogToPendant;
    }
}
