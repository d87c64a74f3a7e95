package com.torbedor.iReader.ui.view.themeDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The skin's preview pictures (the page changes the list in place and notifies): each as tall as the gallery,
 * three fifths of the screen wide.
 */
public class ThemeDetailAdapter extends RecyclerView.Adapter<ThemeDetailAdapter.PreviewHolder> {
    private final Context context;
    private final List<Drawable> drawables;

    public ThemeDetailAdapter(Context context, List<Drawable> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int width = context.getResources().getDisplayMetrics().widthPixels * 3 / 5;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = width / 20;
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        return new PreviewHolder(image);
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageDrawable(drawables.get(position));
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    static class PreviewHolder extends RecyclerView.ViewHolder {
        PreviewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
