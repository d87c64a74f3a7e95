package com.torbedor.iReader.theme.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen whose views are inflated through the theme's inflater once the theme view factory has
 * handed it one.
 */
public class ThemeFragmentActivity extends AppCompatActivity {

    private LayoutInflater themeInflater;

    public void setlayoutInflater(LayoutInflater inflater) {
        themeInflater = inflater;
    }

    @Override
    public Object getSystemService(String name) {
        if (themeInflater != null && Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            return themeInflater;
        }
        return super.getSystemService(name);
    }
}
