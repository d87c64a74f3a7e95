/*
 * Hosts a horizontally scrolling list of login platforms, built in code as a RecyclerView with a
 * PlatformAdapter, and forwards each platform the adapter reports as selected to the
 * LoginActionListener. The adapter and item decoration both start from
 * LoginType.ThirdPlatformWeixin as the selected platform, and selectPlatform later moves the
 * adapter's selection.
 */
package com.dorvadex.account.Login.ui;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvadex.account.LoginType;
import com.dorvadex.account.Login.model.PlatformLists;

/**
 * 多平台登陆，横向，可滑动
 */
public class MultiPlatformLogin extends RelativeLayout {
    private RecyclerView recyclerView;
    private Context context;
    private LoginActionListener listener;
    /**
     * Initial selection handed to the adapter and used to size the item decoration; selectPlatform
     * does not update it.
     */
    private LoginType selectedPlatform = LoginType.ThirdPlatformWeixin;
    private PlatformAdapter adapter;
    /**
     * Bridges adapter selections to the outer listener, dropping them while no listener is set.
     */
    private PlatformAdapter.PlatformSelectListener platformSelectListener = new PlatformAdapter.PlatformSelectListener() {
        @Override
        public void onPlatformSelected(LoginType loginType) {
            if (listener != null){
                listener.onLoginTypeSelected(loginType);
            }
        }
    };

    public MultiPlatformLogin(Context context) {
        // Both shorter constructors chain to the three-argument one, so initRecyclerView runs once
        // whatever the entry point.
        this(context, null);
    }

    public MultiPlatformLogin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiPlatformLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(context);
        adapter = new PlatformAdapter(context, selectedPlatform);
        adapter.setPlatformListener(platformSelectListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration receives the number of platforms listed for the initial selection.
        recyclerView.addItemDecoration(new PlatformItemDecoration(PlatformLists.getPlatforms(selectedPlatform).size()));
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);
        addView(recyclerView);
    }

    public void release() {
        // Clears only this field; the RecyclerView and adapter were created with the context
        // earlier and are left as they are.
        context = null;
    }

    public void setListener(LoginActionListener listener) {
        this.listener = listener;
    }

    /**
     * 选择特定的LoginType
     *
     * @param loginType
     */
    public void selectPlatform(LoginType loginType) {
        if(adapter != null) {
            adapter.select(loginType);
        }
    }
}
