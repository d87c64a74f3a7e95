package com.torbedor.iReader.message.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The round avatar of the message rows: an image set once the view is laid out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarWithPointViewTest {

    @Test
    public void resourceSetAfterLayoutIsDrawn() {
        AvatarWithPointView view = new AvatarWithPointView(RuntimeEnvironment.getApplication());
        Bitmap blue = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        view.setImageBitmap(blue);
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 100, 100);
        view.setImageResource(R.color.color_FFE8554D);

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(0xFFE8554D, bitmap.getPixel(50, 50));
    }
}
