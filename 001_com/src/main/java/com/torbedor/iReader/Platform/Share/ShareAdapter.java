/*
 * Supplies ShareItem entries to an AdapterView and builds each cell in code as a vertical column
 * with an icon above a one-line label. getView creates a cell and its ViewHolder, or reuses both,
 * and bindView then fills the cell. It first sets a bundled drawable that getIcon picks from the
 * item's type string. If the item has an icon URL, a bitmap loaded through VolleyLoader then
 * replaces that drawable. A view tag holding the cache key ties each asynchronous response to the
 * item the cell currently shows.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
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

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
    class ViewHolder {
        ImageView icon;
        TextView title;
    }

    private List<ShareItem> items;
    private Context context;

    public ShareAdapter(List<ShareItem> items, Context c) {
        super();
        this.items = items;
        // Only the application context is kept, so the adapter holds no Activity reference; it is
        // used for resources, dimension conversion and view creation.
        this.context = c.getApplicationContext();
    }

    /**
     * Maps the item's type string to a bundled drawable. A null item, a null context or an
     * unrecognised type yields null, which leaves the ImageView empty unless a remote icon arrives
     * later.
     */
    private Drawable getIcon(ShareItem item) {
        Drawable bitmap = null;
        if (item == null || context == null) {
            return null;
        }
        switch (item.type) {
            case "weixin_friend":
                bitmap = context.getResources().getDrawable(R.drawable.share_icon_wxf);
                break;
            case "weixin":
                bitmap = context.getResources().getDrawable(R.drawable.share_icon_wx);
                break;
            case "qq_zone": {
                bitmap = context.getResources().getDrawable(R.drawable.share_icon_qqzone);
                break;
            }
            case "qq": {
                bitmap = context.getResources().getDrawable(R.drawable.share_icon_qq);
                break;
            }
            case "save_image": {
                bitmap = context.getResources().getDrawable(R.drawable.share_icon_save_image);
                break;
            }
            case "other": {
                bitmap = context.getResources().getDrawable(R.drawable.share_icon_other);
                break;
            }
            default:
                break;
        }
        return bitmap;
    }

    private void bindView(final ViewHolder holder, ShareItem item) {
        if (item == null) {
            return;
        }
        // The bundled icon is set and the key tag is cleared before any request, so a reused cell
        // never keeps the previous item's bitmap or key.
        holder.icon.setImageDrawable(getIcon(item));
        holder.icon.setTag(R.id.bitmap_str_key, null);
        if (!StringUtil.isEmpty(item.iconUrl)) {
            // The key is the cache directory path followed by the MD5 of the URL, so the same URL
            // always maps to the same key.
            String bKey = PATH.getCacheDir() + MD5.getMD5(item.iconUrl);
            holder.icon.setTag(R.id.bitmap_str_key, bKey);
            VolleyLoader.getInstance().get(item.iconUrl, bKey, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {

                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtil.isRecycled(response.mBitmap)) {
                        // A response is applied only if its key still equals the tag. If the cell
                        // was rebound to another item in the meantime, the tag holds that item's
                        // key, or null, and the stale bitmap is dropped. Errors are ignored, which
                        // keeps the bundled icon.
                        if (response.mCacheKey.equals(holder.icon.getTag(R.id.bitmap_str_key))) {
                            holder.icon.setImageBitmap(response.mBitmap);
                        }
                    }
                }
            });
        }
        holder.title.setText(item.label);
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns null, and bindView then returns early without touching the
        // reused cell.
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        final ShareItem item = (ShareItem) getItem(position);
        if (view == null) {
            holder = new ViewHolder();
            // Each cell and its label are 64dp wide, and the icon is a 38dp square with an 8dp gap
            // below it.
            final int width = Util.dipToPixel(context, 64);
            final int size = Util.dipToPixel(context, 38);
            LinearLayout layout = new LinearLayout(context);
            view = layout;
            layout.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            // IconSize
            ImageView icon = new ImageView(context) {
                @Override
                public void setPressed(boolean pressed) {
                    super.setPressed(pressed);
                    if (pressed) {
                        setColorFilter(getResources().getColor(R.color.item_share_pressed), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        setColorFilter(null);
                    }
                }
            };
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));
            ((LinearLayout.LayoutParams) icon.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 8);
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            title.setTextColor(context.getResources().getColor(R.color.color_999999));
            title.setIncludeFontPadding(false);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            layout.addView(title, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.icon = icon;
            holder.title = title;
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(holder, item);
        // The holder is stored on every call, which lets the reuse branch above read it back with
        // getTag.
        view.setTag(holder);
        return view;
    }
}
