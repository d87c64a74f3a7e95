package model;

/**
 * A book the shelf recommends: a is its id, b its name, g its line of description. viewType tells
 * the adapter's footer apart; the rest is reported with its exposure.
 */
public class RecommendBook {
    public int a;
    public String b;
    public String g;
    public int viewType;

    private String request_id;
    private String itemType;
    private String resStyle;
    private String showLocation;

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getResStyle() {
        return resStyle;
    }

    public void setResStyle(String resStyle) {
        this.resStyle = resStyle;
    }

    public String getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(String showLocation) {
        this.showLocation = showLocation;
    }

    @Override
    public String toString() {
        return "RecommendBook{a=" + a + ", b=" + b + ", g=" + g + "}";
    }
}
