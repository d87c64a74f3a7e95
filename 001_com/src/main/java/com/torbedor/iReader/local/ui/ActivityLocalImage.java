package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read_Theme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the reader pick a picture from the device as the reading background: the picture is copied
 * to the skin folder and becomes the user theme's background, which the reader then uses (result
 * OK). Backing out leaves the theme as it was (result cancelled).
 */
public class ActivityLocalImage extends ActivityBase {
    static final int REQUEST_PICK = 1;
    static final String USER_THEME = "theme_user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (android.content.ActivityNotFoundException e) {
                APP.showToast("没有可选择图片的应用");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        setResult(uri != null && useAsBackground(uri) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private boolean useAsBackground(Uri uri) {
        File target = new File(PATH.getSkinDir(), "user_bg_" + System.currentTimeMillis() + ".img");
        target.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            target.delete();
            return false;
        }
        Config_Read_Theme theme = Config_Read_Theme.loadTheme(USER_THEME);
        theme.setBgImagePath(target.getAbsolutePath());
        theme.setBgImagePathHori(target.getAbsolutePath());
        theme.setUseBgImage(true);
        ConfigMgr.getInstance().getReadConfig().changeThemeTo(USER_THEME);
        return true;
    }
}
