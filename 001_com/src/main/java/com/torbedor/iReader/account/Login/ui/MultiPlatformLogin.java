/*
 * Horizontal row of login platforms. It wraps a RecyclerView whose adapter lists the platforms for
 * a selected LoginType and forwards each platform tap to the LoginTypeListener. Every constructor
 * chains into the three-argument one, which builds the row once with ThirdPlatformWeixin
 * preselected.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.account.Login.model.LoginPlatformProvider;
import com.torbedor.iReader.account.LoginType;

public class MultiPlatformLogin extends RelativeLayout {
    private RecyclerView recyclerView;
    private LoginPlatformRecyclerViewAdapter platformAdapter;
    /**
     * Read only while the row is built; clearContext drops it afterwards.
     */
    private Context context;
    private LoginTypeListener loginTypeListener;
    /**
     * Initial selection for the adapter and decoration; setSelectedType does not change this
     * field.
     */
    private LoginType selectedType = LoginType.ThirdPlatformWeixin;

    private LoginPlatformRecyclerViewAdapter.OnPlatformClickListener adapterListener = new LoginPlatformRecyclerViewAdapter.OnPlatformClickListener() {
        @Override
        public void onPlatformClick(LoginType type) {
            // Taps made before setLoginTypeListener is called are dropped.
            if (loginTypeListener != null) {
                loginTypeListener.onLoginTypeSelected(type);
            }
        }
    };

    public MultiPlatformLogin(Context context) {
        this(context, null);
    }

    public MultiPlatformLogin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiPlatformLogin(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Field initializers, including adapterListener, have run by now, so the adapter receives
        // a non-null listener.
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(context);
        platformAdapter = new LoginPlatformRecyclerViewAdapter(context, selectedType);
        platformAdapter.setOnPlatformClickListener(adapterListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The decoration is sized by the platform count for the initial type and is not recomputed
        // when setSelectedType changes the adapter.
        recyclerView.addItemDecoration(new LoginPlatformRecyclerViewDecoration(LoginPlatformProvider.getPlatformList(selectedType).size()));
        recyclerView.setAdapter(platformAdapter);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);
        // The RecyclerView becomes this layout's child view.
        addView(recyclerView);
    }

    public void clearContext() {
        // Clears only this stored field; the row has already been built with it.
        context = null;
    }

    public void setLoginTypeListener(LoginTypeListener listener) {
        loginTypeListener = listener;
    }

    public void setSelectedType(LoginType type) {
        // Updates the adapter only; it does nothing if the adapter was not created.
        if (platformAdapter != null) {
            platformAdapter.setSelectedType(type);
        }
    }
}
