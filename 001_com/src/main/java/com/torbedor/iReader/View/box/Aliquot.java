package com.torbedor.iReader.View.box;

/**
 * One button of a {@link Line_Aliquots} row: its text, backgrounds, id and the value it stands for.
 * The row keeps it as the button's tag.
 */
public class Aliquot {

    /** Identifies the button within its row (an IMenu.ALIQUOT_* type). */
    public int mAliquotId;
    /** The value the button stands for (a step such as -1/+1, or a setting value). */
    public int mAliquotValue;
    public String mContent;
    public int mBackgroundId;
    /** Image beside the text on the side named by mGravity, or the button background; 0 for none. */
    public int mSrcRightDrawableId;
    public int mGravity;
    public String mTipContent;
    public int mTipBackgroundId;
    /** Text size in sp; -1 keeps the layout's size. */
    public int mTextSize = -1;
    /** Text colour; 0 keeps the layout's colour. */
    public int mAliquotColor;

    /** An image button: the image, the button background and the id. */
    public Aliquot(int srcId, int backgroundId, int aliquotId) {
        mSrcRightDrawableId = srcId;
        mBackgroundId = backgroundId;
        mAliquotId = aliquotId;
    }

    public Aliquot(String content, int backgroundId, int aliquotId) {
        mContent = content;
        mBackgroundId = backgroundId;
        mAliquotId = aliquotId;
    }

    public Aliquot(String content, int backgroundId, int aliquotId, int textSize) {
        this(content, backgroundId, aliquotId);
        mTextSize = textSize;
    }

    public Aliquot(String content, int backgroundId, int aliquotId, int textSize, int textColor) {
        this(content, backgroundId, aliquotId, textSize);
        mAliquotColor = textColor;
    }

    public Aliquot(int backgroundId, String content, int aliquotId, int textColor) {
        this(content, backgroundId, aliquotId);
        mAliquotColor = textColor;
    }
}
