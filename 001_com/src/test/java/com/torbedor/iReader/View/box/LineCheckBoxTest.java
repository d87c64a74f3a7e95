package com.torbedor.iReader.View.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The settings check row: a tap anywhere on a labelled row switches it and tells its listener. */
@RunWith(RobolectricTestRunner.class)
public class LineCheckBoxTest {

    @Test
    public void tapOnALabelledRowSwitchesItAndTellsTheListener() {
        final List<String> heard = new ArrayList<>();
        Line_CheckBox row = new Line_CheckBox(RuntimeEnvironment.getApplication());
        row.setLabelText("夜间模式");
        row.setCheckListener((view, checked) -> heard.add(checked + ""));
        assertEquals("夜间模式", ((TextView) row.getChildAt(0)).getText().toString());

        row.performClick();
        assertTrue(row.isChecked());
        row.getChildAt(1).performClick();
        assertFalse(row.isChecked());
        row.setChecked(true);
        assertEquals("[true, false, true]", heard.toString());
    }

    @Test
    public void rowSetUpByTitleOnlyDoesNotReactToTaps() {
        final List<String> heard = new ArrayList<>();
        Line_CheckBox row = new Line_CheckBox(RuntimeEnvironment.getApplication());
        row.setTitleText("只有标题");
        row.setCheckListener((view, checked) -> heard.add(checked + ""));
        row.performClick();
        assertFalse(row.isChecked());
        assertTrue(heard.isEmpty());
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
    }
}
