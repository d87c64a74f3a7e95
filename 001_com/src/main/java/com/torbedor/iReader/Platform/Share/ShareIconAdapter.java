package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.speed.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtils;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class ShareIconAdapter extends BaseAdapter {

    /**
     * May be null; the adapter then reports zero items.
     */
    private List<ShareItem> items;
    /**
     * Holds the application context, so the adapter does not keep the caller's context, such as an
     * Activity, alive.
     */
    private Context context;

    public ShareIconAdapter(List<ShareItem> items, Context context){
        this.items = items;
        this.context = context.getApplicationContext();
    }


    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Returns null for a null list; otherwise an out-of-range position throws from the list.
     */
    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItem shareItem = (ShareItem) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            int itemWidth = Util.dipToPixel(context, 64);
            int iconSize = Util.dipToPixel(context, 38);
            LinearLayout ll = new LinearLayout(context);
            convertView = ll;
            ll.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setGravity(Gravity.CENTER);
            ll.setOrientation(LinearLayout.VERTICAL);

            // Tints the icon with the pressed colour while pressed and clears the filter on
            // release; SRC_ATOP tints only the icon's drawn pixels.
            ImageView icon = new ImageView(context) {
                @Override
                public void setPressed(boolean pressed) {
                    super.setPressed(pressed);
                    if (pressed){
                        setColorFilter(getResources().getColor(R.color.item_share_pressed), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        setColorFilter(null);
                    }
                }
            };
            ll.addView(icon,new LinearLayout.LayoutParams(iconSize,iconSize));
            // Edits the params object passed to addView above, leaving 8dp between the icon and
            // the label.
            LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) icon.getLayoutParams();
            iconLp.bottomMargin = Util.dipToPixel(context,8);

            TextView label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            label.setTextColor(context.getResources().getColor(R.color.color_999999));
            label.setIncludeFontPadding(false);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine();
            ll.addView(label,new LinearLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT));

            viewHolder.icon = icon;
            viewHolder.label = label;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(viewHolder, shareItem);

        // New cells get their holder here; setting the tag again on a reused cell changes nothing.
        convertView.setTag(viewHolder);

        return convertView;
    }

    /**
     * A null item leaves the cell showing whatever it last held.
     */
    private void bindView(ViewHolder viewHolder, ShareItem shareItem) {
        if (shareItem == null){
            return;
        }
        viewHolder.icon.setImageDrawable(getIconDrawable(shareItem));
        // Clears the key first, so a pending load for the cell's previous item cannot match when
        // the new item has no URL.
        viewHolder.icon.setTag(R.id.bitmap_str_key, null);
        if (!StringUtils.isEmpty(shareItem.iconUrl)){
            // The cache file name is the MD5 of the URL under the cache directory, and it doubles
            // as the key the callback checks.
            String cacheName = PATH.getCacheDir() + MD5.getMD5(shareItem.iconUrl);
            viewHolder.icon.setTag(R.id.bitmap_str_key, cacheName);
            VolleyLoader.getInstance().get(shareItem.iconUrl, cacheName, new ImageListener(){
                @Override
                public void onResponse(ImageContainer container, boolean isFromCache) {
                    Bitmap bitmap = container.mBitmap;
                    if (!BitmapUtil.isRecycled(bitmap)) {
                        // Guards recycled cells. If the cell moved from item A to item B while A's
                        // bitmap was loading, A's key arrives, the tag holds B's key, and A's
                        // bitmap is dropped.
                        if (container.mCacheKey.equals(viewHolder.icon.getTag(R.id.bitmap_str_key))) {
                            viewHolder.icon.setImageBitmap(bitmap);
                        }
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {

                }
            });

        }
        viewHolder.label.setText(shareItem.label);
    }


    /**
     * Maps the type string to a bundled drawable. An unknown type gives null, so the icon stays
     * empty until a URL bitmap arrives. Switching on a null String throws NullPointerException, so
     * type must be set.
     */
    private Drawable getIconDrawable(ShareItem shareItem) {
        Drawable drawable = null;
        if (shareItem == null || context == null){
            return null;
        }
        switch (shareItem.type) {
            case "qq":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_qq);
                break;
            case "weixin_friend":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_wxf);
                break;
            case "qq_zone":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_qqzone);
                break;
            case "weixin":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_wx);
                break;
            case "save_image":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_save_image);
                break;
            case "other":
                drawable = context.getResources().getDrawable(R.drawable.share_icon_other);
                break;

        }

        return drawable;
    }

    class ViewHolder {
        ImageView icon;
        TextView label;
    }


}
