package listener;

/**
 * A tap on the shelf's recommendation; the string says what was tapped ("" for the footer button).
 */
public interface RecommendClickListener {
    void onItemClick(String what);
}
