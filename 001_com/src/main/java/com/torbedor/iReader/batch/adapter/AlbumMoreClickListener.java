/*
 * Opens the per-album popup menu when a row's more button is tapped. onClick inflates the menu
 * layout, styles its delete entry for the night or day setting, and shows a focusable popup
 * anchored to the holder's more button. It hands the popup to a MenuItemClickListener, which reads
 * this listener's binder and album when delete is chosen.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dj.speed.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.util.ReadThemeUtils;
import com.torbedor.iReader.tools.Util;


class AlbumMoreClickListener implements View.OnClickListener {

    /**
     * These three fields are kept so MenuItemClickListener can reach the binder's moreListener and
     * this album.
     */
    final DownloadViewHolder holder;

    final VoiceAlbumInfo album;

    final AlbumItemBinder binder;

    AlbumMoreClickListener(AlbumItemBinder binder, VoiceAlbumInfo album, DownloadViewHolder holder) {
        this.binder = binder;
        this.album = album;
        this.holder = holder;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(final View v) {
        LayoutInflater inflater = (LayoutInflater) binder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.download_op_menu, null);

        TextView tvDelete = (TextView) contentView.findViewById(R.id.menu_delete);

        // The night flag from the general config picks the delete entry's background.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            tvDelete.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            tvDelete.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }

        int colorNormal = binder.context.getResources().getColor(R.color.colorContent);
        // Text color is colorContent at 0.65 alpha; the other two colors passed to
        // createColorStateList apply 0.5 and 0.3 on top of that.
        int color = ReadThemeUtils.withAlpha(colorNormal, 0.65F);
        tvDelete.setTextColor(Util.createColorStateList(color,ReadThemeUtils.withAlpha(color,0.5F),ReadThemeUtils.withAlpha(color,0.3F)));

        // -2 is WRAP_CONTENT for both width and height, and true makes the popup focusable.
        final PopupWindow window = new PopupWindow(contentView, -2, -2, true);
        window.setOutsideTouchable(true);
        // On some Android versions a background is needed before outside touches dismiss the
        // popup.
        window.setBackgroundDrawable(new BitmapDrawable());
        // The popup moves left by menuOffset; y is -menuOffset except for type 26, which uses
        // -radioMenuOffset, while 27 and every other type keep -menuOffset.
        int x = DownloadViewHolder.menuOffset;
        int y = -x;
        if (26 == album.getType()) {
            y = -DownloadViewHolder.radioMenuOffset;
        } else if (27 == album.getType()) {
            y = -x;
        }
        window.showAsDropDown(holder.moreView, -x, y);

        tvDelete.setOnClickListener(new MenuItemClickListener(this, window));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
