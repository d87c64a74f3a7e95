package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.account.Login.model.LoginPlatformProvider;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.tools.Util;

import java.util.List;

/** The row of other sign-in ways on the login page; a tap hands the way to the listener. */
public class LoginPlatformRecyclerViewAdapter extends RecyclerView.Adapter<LoginPlatformRecyclerViewAdapter.Holder> {

    public interface OnPlatformClickListener {
        void onPlatformClick(LoginType type);
    }

    private final Context context;
    private List<LoginType> platforms;
    private OnPlatformClickListener listener;

    public LoginPlatformRecyclerViewAdapter(Context context, LoginType selectedType) {
        this.context = context;
        platforms = LoginPlatformProvider.getPlatformList(selectedType);
    }

    public void setOnPlatformClickListener(OnPlatformClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedType(LoginType type) {
        platforms = LoginPlatformProvider.getPlatformList(type);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = Util.dipToPixel2(12);
        view.setPadding(padding, padding, padding, padding);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LoginType type = platforms.get(position);
        ((TextView) holder.itemView).setText(nameOf(type));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformClick(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return platforms.size();
    }

    private static String nameOf(LoginType type) {
        switch (type) {
            case ThirdPlatformWeixin:
                return "微信";
            case ThirdPlatformQQ:
                return "QQ";
            default:
                return "手机号";
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
