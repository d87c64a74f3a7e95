/*
 * Binds a VoiceAlbumInfo album to one row of the download list, in both normal and editing mode.
 * bind sets a pressed-state background and wires the checkbox and row clicks so they update the
 * album's check status and forward events to moreListener. While editing it shifts the content and
 * shows the checkbox. It then picks the cover type and author line from the album type, fills the
 * cover, name and count/size text, and attaches an AlbumMoreClickListener that opens the per-item
 * menu.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.StringUtils;
import com.torbedor.iReader.tools.Util;

class AlbumItemBinder extends DownloadViewHolder<VoiceAlbumInfo> {

    AlbumItemBinder(Context context, DownloadItemLayout parent) {
        super(context, parent);
    }

    @Override
    void bind(final DownloadViewHolder holder, final VoiceAlbumInfo album, boolean editing) {
        holder.coverView.setNeedVoice(false);
        // A new drawable with only a pressed state, so the row shows the light grey while pressed
        // and no background otherwise.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
        holder.itemView.setBackgroundDrawable(bg);

        // Listeners are replaced on every bind so that they capture this album rather than the one
        // a reused holder showed before.
        holder.checkBox.setOnCheckChangeListener(new ThreeStateCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                // Check status is 1 for checked and 0 for unchecked, the same values the row click
                // writes.
                album.setCheckStatus(isChecked ? 1 : 0);
                if (moreListener != null) {
                    moreListener.onItemCheckChanged();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // editing is the value passed to this bind. When it is set, the status becomes the
                // opposite of the checkbox's current status (1 becomes 0) and the box is toggled;
                // the album is forwarded to onItemClick in either mode.
                if (editing) {
                    album.setCheckStatus(holder.checkBox.getCheckStatus() == 1 ? 0 : 1);
                    holder.checkBox.toggle();
                }
                if (moreListener != null) {
                    moreListener.onItemClick(album);
                }
                // Records the click with the analytics tracker.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //显示CheckBox
        holder.checkBox.setCheckStatus(album.getCheckedStatus());

        //根据编辑状态调整部分View的位置
        if (editing) {
            // The content is offset by editOffset while editing and reset to 0 otherwise, so a
            // reused row never keeps a stale shift.
            holder.contentView.setTranslationX(editOffset);
        } else {
            holder.contentView.setTranslationX(0F);
        }
        holder.checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);

        //按专辑类型显示主播或作者
        int type = TextUtils.isEmpty(album.mAlbumType) ? 0 : Integer.parseInt(album.mAlbumType);
        // Type 27 gets cover type 1 and the speaker description, type 26 gets cover type 2 and the
        // author, and any other value, 0 included, gets cover type 0 with no author line.
        if (type == 27) {
            holder.coverView.bindType(1);
            String host = album.getAlbumSpeakerDesc();
            // An empty description hides the author line instead of leaving a blank line.
            if (!StringUtils.isEmpty(host)) {
                holder.authorView.setText(host);
                holder.authorView.setVisibility(View.VISIBLE);
            } else {
                holder.authorView.setVisibility(View.GONE);
            }
        } else if (type == 26) {
            holder.coverView.bindType(2);
            if (!TextUtils.isEmpty(album.getTingAuthor())) {
                holder.authorView.setText(album.getTingAuthor());
                holder.authorView.setVisibility(View.VISIBLE);
            } else {
                holder.authorView.setVisibility(View.GONE);
            }
        } else {
            holder.coverView.bindType(0);
            holder.authorView.setVisibility(View.GONE);
        }

        holder.coverView.setVisibility(View.VISIBLE);
        Util.setCover(holder.coverView, album.mCoverPic);

        //设置书名
        if (TextUtils.isEmpty(album.mAlbumName)) {
            // The empty name is replaced on the album object itself, so later binds see the single
            // space too.
            album.mAlbumName = " ";
        }
        holder.nameView.setText(album.mAlbumName);

        holder.markView.setVisibility(View.GONE);
        holder.labelView.setVisibility(View.GONE);
        //集数／大小
        holder.infoView.setText(album.count + "集" + "    " + Util.fastFileSizeToM(album.storageSpace));

        //弹出框布局
        holder.moreView.setVisibility(editing ? View.INVISIBLE : View.VISIBLE);
        // A new listener on each bind captures the current album and holder for the popup menu.
        holder.moreView.setOnClickListener(new AlbumMoreClickListener(this, album, holder));
        holder.spacerView.getLayoutParams().height = spaceHeight;
    }
}
