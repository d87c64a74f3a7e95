package com.peldedex.adcode;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingView extends LinearLayout {
    public int iconSize;

    public RatingView(Context context, int iconSize) {
        super(context);
        this.iconSize = iconSize;
        addStarViews(context);
    }

    public final void addStarViews(Context context) {
        int count = 5;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(-2, -2));
        int s = this.iconSize;
        for (int i = 0; i < count; i++) {
            FrameLayout layout = new FrameLayout(context);
            int margin = s / 3;
            ImageView view = new ImageView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(s, s);
            layoutParams.rightMargin = margin;
            view.setLayoutParams(layoutParams);
            view.setImageBitmap(ViewUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAACAAAAAeCAYAAABNChwpAAAB00lEQVRIx8WWy23bQBCGvxnBDyAHqwNTacB0bk4sYMUK0kGCVOC4ACtJA0E6SAUpwdyDEF/lCqgOzKuCcCcXwTZiSloSpDQ3Arv8//12Hgt7Dmm70XI35EDfo1KyrOYy8YvdGvidFUCy+lywDOcy8WXT/2gr8bts+kwcIOFQr3ZCwHKXcKT5fwYASpZh1JRCcwLH+qFGHGDYhoJ0dPrWFJoROJAvG8RbUZCGpy8iljaioHFZ7xIO9Xuk1yFHOrWZSxsRsDuXYIMU4xQLI1ROgXQL8piYY1Ji4R7RglDdI5Ry6ecAEpFYfcWCZZhoRGL1FQnHOlVUTvY2iYIkShV+7M9A9VVl7D0hnGP2sDNhsweqMJGx909VMHMpKr9ARr2Lm2WPVfCi3k1u+zNhBWKZXDy9HaS26fRi4qX42lbcvYl68bWtWC78gr963d3h+VwnvnkWDCztzICsJ6kbpsRZh0/fs+YGrMP2bLg2BNIOSyCx3A2jDcTO8kbxqp5oPYEwSKLAmuVgBWBbV//RNN6ABrdVuAqZvMszeZu/JoRP241YEwOcbBUee/+YLpf+Z7yRiEepzVyKyC0iw9UA8QT79lx0493M3EdUbkCS1f4StTd1zegfVK/S2bBvuq0AAAAASUVORK5CYII="));
            layout.addView(view);
            addView(layout);
        }
    }
}
