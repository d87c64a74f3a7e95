/*
 * Footer for a message list with four states: idle, loading, empty and retry. Idle hides the
 * footer, and each other state shows a progress image and tip text. setState updates the views,
 * and a click anywhere on the footer passes the current state to the registered listener and
 * records the click for analytics.
 */
package com.torbedor.iReader.ui.view.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;

public class LoadingFooterView extends LinearLayout {
	public final static int STATE_IDLE = 0;
	public final static int STATE_LOADING = 1;
	public final static int STATE_EMPTY = 2;
	public final static int STATE_RETRY = 3;
	private int state = STATE_IDLE;

	private View footerView;
	private ImageView loadProgress;
	private TextView tipsView;
	private OnFooterClickListener listener;

	public LoadingFooterView(Context context) {
		super(context);
		// initView must run before bindClick, because bindClick sets the click listener on
		// footerView.
		initView();
		bindClick();
	}
	
	private void bindClick() {
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View paramView) {
				if (listener != null) {
					listener.onFooterClick(getState());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
			}
		});
	}

	private void initView() {
		// Inflating into this with attachment returns this, so footerView is the layout itself,
		// and hiding it hides the whole footer.
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_view, this);
		loadProgress = (ImageView) footerView.findViewById(R.ResourceIds.load_progress);
		tipsView = (TextView) footerView.findViewById(R.ResourceIds.tips);
	}

	public int getState() {
		return state;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are not drawn while this view's bottom is smaller than the parent's bottom, for
		// example 800 against 1000.
		if (getParent() != null) {
			ViewGroup listView = ((ViewGroup) getParent());
			if (getBottom() < listView.getBottom()) {
				return;
			}
		}
		super.dispatchDraw(canvas);
	}

	public void setState(int status) {
		// The state is stored first, so getState reports it even when the views are missing.
		state = status;
		if (footerView == null) {
			return;
		}
		// Made visible for every state, then hidden again only for STATE_IDLE; an unknown value
		// leaves the footer visible with its old contents.
		footerView.setVisibility(View.VISIBLE);
		switch (status) {
		case STATE_IDLE:
			footerView.setVisibility(View.GONE);
			break;
		case STATE_EMPTY:
			loadProgress.setVisibility(View.GONE);
			tipsView.setText(APP.getString(R.string.message_loading_not_message));
			break;
		case STATE_RETRY:
			loadProgress.setVisibility(View.GONE);
			tipsView.setText(APP.getString(R.string.message_loading_click_tip));
			break;
		case STATE_LOADING:
			loadProgress.setVisibility(View.VISIBLE);
			if (loadProgress != null) {
				// The progress image's background must be an AnimationDrawable set in the layout,
				// or this cast fails.
				AnimationDrawable frameAnimate = (AnimationDrawable) loadProgress.getBackground();
				frameAnimate.start();
			}
			loadProgress.setVisibility(View.VISIBLE);
			tipsView.setText(APP.getString(R.string.message_loading_process));
			break;
		}
		footerView.invalidate();
	}

	public void setOnFooterClickListener(OnFooterClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnFooterClickListener {
		public void onFooterClick(int state);
	}
}
