package com.torbedor.iReader.ui.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The text drawable's size after layout: the laid-out text's with its padding; a size in pixels is taken as it is; a state given before any colour leaves the paint's colour; the last visible character, the width of several lines and a centred ellipsis. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayoutDrawableTest {

    @Test
    public void oneLineIsWiderThanHigh() {
        TextLayoutDrawable drawable = new TextLayoutDrawable(new View(RuntimeEnvironment.getApplication()));
        drawable.setTextSizePx(14);
        drawable.setPaddings(1, 2, 3, 4);
        drawable.setText("阅读阅读阅读阅读阅读");
        drawable.setBounds(0, 0, 2000, 500);

        assertEquals(drawable.getLayoutWidth() + 1 + 3, drawable.getWidth());
        assertEquals(drawable.getLayoutHeight() + 2 + 4, drawable.getHeight());
        assertTrue(drawable.getWidth() > drawable.getHeight());
    }

    @Test
    public void aLineThatFitsEndsAtItsLastCharacter() {
        TextLayoutDrawable drawable = new TextLayoutDrawable(new View(RuntimeEnvironment.getApplication()));
        drawable.setText("abc");
        drawable.setBounds(0, 0, 2000, 500);
        assertEquals(2, drawable.getLastVisibleIndex());
    }

    @Test
    public void aShortLastLineKeepsTheWidthOfTheFullLinesAbove() {
        TextLayoutDrawable drawable = new TextLayoutDrawable(new View(RuntimeEnvironment.getApplication()));
        drawable.setText("aaaaaaaaaaaaaaaaaaaaa");
        drawable.setBounds(0, 0, 100, 500);
        assertEquals(2, drawable.getLines().size());
        assertEquals(100, drawable.getLayoutWidth());
    }

    @Test
    public void aCentredLineCutShortHasItsEllipsisAfterTheKeptText() {
        TextLayoutDrawable drawable = new TextLayoutDrawable(new View(RuntimeEnvironment.getApplication()));
        drawable.setTextAlign(Paint.Align.CENTER);
        drawable.setMaxLines(1);
        drawable.setText("aaaaaaaaaaaaaaaaaaaaa");
        drawable.setBounds(0, 0, 100, 500);
        TextLayoutDrawable.LineIndex kept = drawable.getLines().get(0);
        float keptEnd = 50 + drawable.paint2.measureText("aaaaaaaaaaaaaaaaaaaaa", 0, kept.textCount) / 2;
        assertTrue(drawable.getLayoutState().ellipsisX >= keptEnd);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aPixelSizeIsNotScaledByTheDensity() {
        TextLayoutDrawable drawable = new TextLayoutDrawable(new View(RuntimeEnvironment.getApplication()));
        drawable.setTextSizePx(30);
        assertEquals(30f, drawable.paint2.getTextSize(), 0f);
    }

    @Test
    public void aStateBeforeAnyColorKeepsThePaintColor() {
        TextLayoutDrawable drawable = new TextLayoutDrawable(new View(RuntimeEnvironment.getApplication()));
        drawable.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(Color.BLACK, drawable.paint2.getColor());
    }
}
