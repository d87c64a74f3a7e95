/*
 * A Dialog built from a ZYDialogBuilder, which copies the builder's listeners, cancel rules, root
 * and content views, and window layout attributes in its constructor. Unless a custom root view is
 * given, it inflates a base container, styles it, and adds the content view after wiring tagged
 * descendants to the builder's click or item-click callbacks. It also overrides touch, key, show
 * and dismiss handling: outside touches cancel by its own flag, key events go to an optional
 * callback first, and show skips finishing activities and brackets the real show with a
 * non-focusable window flag and optional navigation-bar hiding.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.ui.R;
import com.torbedor.utils.LOG;

/**
 * 弹窗公共组建
 * 
 */
public class ZYDialog extends Dialog {
	/**
	 * Tag values stored under R.id.zydialog_tag_listener. setZYListener wires a click listener for
	 * 1 and an item-click listener for 2.
	 */
	public static final int LISTENER_ZY_ONCLICK = 1;
	public static final int LISTENER_ZY_ONITEMCLICK = 2;
	private final View mContentView;
	/**
	 * Opaque object from the builder, only handed back through getExtInfo.
	 */
	private final Object mExtInfo;
	private final Context mContext;
	private View mRootView;
	private boolean mHideNavigationBar;
	private final OnZYClickListener mOnZYClickListener;
	private final OnZYItemClickListener mOnZYItemClickListener;
	private final OnZYShowListener mOnZYShowListener;
	private final OnZYKeyListener mOnZYKeyListener;
	private final OnZYCommonListener mOnZYCommonListener;
	/**
	 * Mirrors the cancel-on-outside-touch setting, because onTouchEvent decides cancellation from
	 * this field.
	 */
	private boolean isCancelOnTouchOutside;

	/**
	 * All configuration happens here, so views must carry their listener tags before the builder
	 * creates the dialog.
	 */
	ZYDialog(ZYDialogBuilder builder) {
		super(builder.getContext(), builder.getTheme());
		mContext = builder.getContext();
		mExtInfo = builder.getExtInfo();
		mRootView = builder.getRootView();
		mContentView = builder.getContentView();
		/** 按键,取消,消失回调 **/
		setOnKeyListener(builder.getOnKeyListener());
		// These calls go through the overrides below, which always register a non-null wrapper
		// that skips a null listener.
		setOnCancelListener(builder.getOnCancelListener());
		setOnDismissListener(builder.getOnDismissListener());
		mOnZYClickListener = builder.getOnZYClickListener();
		mOnZYItemClickListener = builder.getOnZYItemClickListener();
		mOnZYShowListener = builder.getOnZYShowListener();
		mOnZYKeyListener = builder.getOnZYKeyDownListener();
		mOnZYCommonListener = builder.getOnZYCommonListener();
		mHideNavigationBar = builder.getHideNavigationBar();
		/** 点击外部是否取消 **/
		isCancelOnTouchOutside = builder.isCanceledOnTouchOutside();
		setCanceledOnTouchOutside(isCancelOnTouchOutside);
		setCancelable(builder.isCancelable());
		/** 处理RootView **/
		boolean isCustomRootView = false;
		// A custom root view is used as is; background, margin, padding and content only apply to
		// the inflated base container.
		if (mRootView != null) {
			setContentView(mRootView);
			isCustomRootView = true;
		} else {
			setContentView(R.layout.zydialog_base_container);
			mRootView = findViewById(R.id.zydialog_outmost_container);
		}

		if (!isCustomRootView) {
			try {
				mRootView.setBackgroundResource(builder.getBackgroundResource());
			} catch (Throwable e) {
				LOG.E("log", e.getMessage());
			}
			if (builder.isSetMargin()) {
				// The root's params are cast to FrameLayout.LayoutParams, and MATCH_PARENT params
				// are created if none exist yet.
				FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
				if (p == null) {
					p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
				}
				final int[] margin = builder.getMargin();
				// The margin and padding arrays are read as left, top, right, bottom, so each
				// needs at least four entries.
				p.setMargins(margin[0], margin[1], margin[2], margin[3]);
				mRootView.setLayoutParams(p);
			}
			if (builder.isSetPadding()) {
				final int[] padding = builder.getPadding();
				mRootView.setPadding(padding[0], padding[1], padding[2], padding[3]);
			}
			addContent(builder.getContentParams());
		}
		//Dialog window相关属性的设置
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Gravity位置
		lp.gravity = builder.getGravity();

		// Gravity.Center--->窗口宽度为自适应大小
		if (builder.getWindowWidth() == -9527) {
			// When the builder width equals -9527, CENTER gravity gets WRAP_CONTENT and any other
			// gravity gets MATCH_PARENT. Otherwise the builder width is used directly.
			if (builder.getGravity() == Gravity.CENTER) {
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		} else {
			lp.width = builder.getWindowWidth();
		}
		// Dialog高度，默认自适应
		if (builder.getWindowHeight() == -9527) {
			// The same -9527 check leaves height at WRAP_CONTENT, and for the attributes below it
			// keeps the window's current value.
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			lp.height = builder.getWindowHeight();
		}

		if (builder.getWindowFormat() != -9527) {
			lp.format = builder.getWindowFormat();
		}

		if (builder.getWindowSoftInputMode() != -9527) {
			lp.softInputMode = builder.getWindowSoftInputMode();
		}

		// 动画
		if (builder.getUseAnimation()) {
			lp.windowAnimations = builder.getAnimationId();
		}
		// 沉浸式
		if (builder.isImmersive() && Build.VERSION.SDK_INT >= 19) {
			// Translucent status is requested only when the builder asks for it and the platform
			// is API 19 or later.
			lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}

		// Dialog背景变暗程度
		if (builder.getDimAmount() != -9527.0F) {
			lp.dimAmount = builder.getDimAmount();
		}
		// 窗口X轴的偏移量
		if (builder.getOffsetX() != -9527) {
			lp.x = builder.getOffsetX();
		}
		// 窗口Y轴的偏移量
		if (builder.getOffsetY() != -9527) {
			lp.y = builder.getOffsetY();
		}
		// The edited attributes take effect only after being written back to the window.
		getWindow().setAttributes(lp);
	}

	/**
	 * addContent:(内容添加) <br/>
	 */
	private void addContent(FrameLayout.LayoutParams params) {
		if (mContentView == null) {
			return;
		}
		// The content goes into the container's zydialog_view_container child.
		final ViewGroup viewContainer = (ViewGroup) mRootView.findViewById(R.id.zydialog_view_container);
		if (params != null) {
			mContentView.setLayoutParams(params);
		}
		// Listeners are wired before the content is attached, covering the whole content tree.
		assignClickListenerRecursively(mContentView);
		viewContainer.addView(mContentView);
	}

	private void assignClickListenerRecursively(View view) {
		if (null == view) {
			return;
		}
		// Walks children last to first before handling the view itself. List views are not
		// descended into, but the list itself still gets setZYListener so it can receive item
		// clicks.
		if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
			final ViewGroup parent = (ViewGroup) view;
			for (int i = parent.getChildCount() - 1; i >= 0; i--) {
				assignClickListenerRecursively(parent.getChildAt(i));
			}
		}
		setZYListener(view);
	}

	private void hideNavigationBar(final Window window) {
		if (window == null) {
			return;
		}
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		window.getDecorView().setSystemUiVisibility(uiOptions);
		// Reapplies the hiding flags on every system UI visibility change. From API 19 on,
		// fullscreen and sticky immersive are added, and older platforms get a fixed flag value.
		window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				int uiOptions = 6;
				if (Build.VERSION.SDK_INT >= 19) {
					uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}
				window.getDecorView().setSystemUiVisibility(uiOptions);
			}
		});
	}

	public static ZYDialogBuilder newDialog(Context context) {
		return new ZYDialogBuilder(context);
	}

	/**
	 * setTagOnZYClick:(设置有内容的弹窗点击tag;此tag可在点击回调中取回,根据而执行不同的业务逻辑) <br/>
	 */
	public static void setTagOnZYClick(View v) {
		if (v == null) {
			return;
		}
		// Marks a view so the dialog attaches its click callback during construction.
		v.setTag(R.id.zydialog_tag_listener, LISTENER_ZY_ONCLICK);
	}

	/**
	 * setTagOnZYItemClick:(设置有内容的弹窗ItemClick tag;此tag可在ItemClick tag中取回,根据而执行不同的业务逻辑) <br/>
	 */
	public static void setTagOnZYItemClick(View v) {
		if (v == null) {
			return;
		}
		v.setTag(R.id.zydialog_tag_listener, LISTENER_ZY_ONITEMCLICK);
	}

	/**
	 * setZYListener:(获取content内容中设置的tag 此tag可在点击回调中取回,根据而执行不同的业务逻辑) <br/>
	 */
	private void setZYListener(View view) {

		// Views whose id equals -9527 are skipped entirely.
		if (view.getId() == -9527) {
			return;
		}
		if (view.getTag(R.id.zydialog_tag_listener) != null) {

			int type = -1;
			try {
				// A non-Integer tag throws a ClassCastException here; type then stays -1 and no
				// listener is attached.
				type = (Integer) view.getTag(R.id.zydialog_tag_listener);
			} catch (Exception e) {
				// 业务方可能在 R.id.zydialog_tag_listener 放置了非int类型对象
				e.printStackTrace();
			}
			// Wiring happens only if the builder supplied the matching callback. An item-click tag
			// on a view that is not an AbsListView is ignored.
			if (type == LISTENER_ZY_ONCLICK && mOnZYClickListener != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						mOnZYClickListener.onClick(ZYDialog.this, v);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			} else if (type == LISTENER_ZY_ONITEMCLICK && mOnZYItemClickListener != null) {
				if (view instanceof AbsListView) {
					((AbsListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							mOnZYItemClickListener.onItemClick(ZYDialog.this, parent, v, position, id);
							SensorsDataAutoTrackHelper.trackListView(parent, v, position);
						}
					});
				}
			}
		}
	}

	/**
	 * shouldCloseOnTouch:(判断触摸是否发生在了dialog之外) <br/>
	 */
	private boolean shouldCloseOnTouch(MotionEvent event, View decorView) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// Coordinates are relative to the decor view, so a negative value or one beyond its size
		// means the touch landed outside the dialog.
		return x < 0 || y < 0 || x > decorView.getWidth() || y > decorView.getHeight();
	}

	@Override
	public void dismiss() {
		try {
			// Any failure during dismissal is logged instead of propagated.
			super.dismiss();
		} catch (Throwable e) {
			LOG.E("log", e.getMessage());
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A true result from the key callback consumes the event. Otherwise the framework may
		// route a key-down to onKeyDown, which asks the same callback again.
		if (mOnZYKeyListener != null && mOnZYKeyListener.onKeyCallback(ZYDialog.this, event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public View getContentView() {
		return mContentView;
	}

	public Object getExtInfo() {
		return mExtInfo;
	}

	public View getRootView() {
		return mRootView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mOnZYKeyListener != null && mOnZYKeyListener.onKeyCallback(ZYDialog.this, keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		Window window = getWindow();
		if (window == null) {
			return false;
		}
		View decorView = window.getDecorView();
		if (decorView == null) {
			return false;
		}
		// Outside touches cancel only while showing and allowed. Every other touch returns false
		// without reaching the superclass.
		if (isShowing() && shouldCloseOnTouch(event, decorView)) {
			if (isCancelOnTouchOutside) {
				cancel();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mOnZYCommonListener != null) {
			mOnZYCommonListener.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		// Keeps the local flag in step with the superclass setting.
		this.isCancelOnTouchOutside = cancel;
		super.setCanceledOnTouchOutside(cancel);
	}

	public void setHideNavigationBar(boolean mHideNavigationBar) {
		this.mHideNavigationBar = mHideNavigationBar;
	}

	@Override
	public void setOnCancelListener(@Nullable final OnCancelListener listener) {
		super.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancel(dialog);
				}
			}
		});
	}

	@Override
	public void setOnDismissListener(@Nullable final OnDismissListener listener) {
		super.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss(dialog);
				}
			}
		});
	}

	@Override
	public void show() {
		//Activity已结束时不显示
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		// onBeforeShow runs before the window is shown, and it is skipped along with everything
		// else if the Activity is finishing.
		if (mOnZYShowListener != null) {
			mOnZYShowListener.onBeforeShow(ZYDialog.this);
		}
		// The window stays non-focusable through super.show and the optional navigation-bar
		// hiding, and is made focusable again right after.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		// Any exception in this block is logged, and the remaining steps inside the block are
		// skipped.
		try {
			super.show();
			if (mHideNavigationBar) {
				hideNavigationBar(getWindow());
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}catch (Throwable e){
			LOG.E("log", e.getMessage());
		}


        // Above API 23, a fixed flag is ORed into the decor's existing system UI visibility.
        if (Build.VERSION.SDK_INT > 23){
			View decor = getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | 0x2000);
        }

		// onAfterShow runs even if the show block above threw.
		if (mOnZYShowListener != null) {
			mOnZYShowListener.onAfterShow(ZYDialog.this);
		}
	}
}
