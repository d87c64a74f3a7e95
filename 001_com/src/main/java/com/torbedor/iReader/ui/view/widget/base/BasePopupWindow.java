/*
 * Wraps PopupWindow so that every constructor passes the content view through setupView, which
 * makes the window focusable and outside-touchable and installs key and touch listeners on that
 * view. Key events go to handleKey, which dismisses on a Menu or Search press and on a Back
 * release. Touch events go to the abstract onViewTouch that subclasses supply. Each show method
 * re-enables focus before delegating to PopupWindow, so a subclass only provides the content and
 * the abstract hooks.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

/**
 * 扩展画布小窗
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener{
	
	/**
	 * Returns true for every key, so the content view treats all key events as handled after
	 * handleKey runs, including keys handleKey ignores.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			handleKey(keyCode, event);
			return true;
		}
	};

	/**
	 * Returning true means the content view's own onTouchEvent is skipped, so all touch handling
	 * lives in onViewTouch.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onViewTouch(v, event);
			return true;
		}
	};

	/**
	 * This constructor gives a full-width popup whose height wraps its content, with focus
	 * enabled.
	 */
	public BasePopupWindow(View view) {
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setupView(view);
	}

	public BasePopupWindow(View view, int width, int height) {
		super(view, width, height, true);
		setupView(view);
	}

	public BasePopupWindow(View view, int width, int height, boolean bFocusable) {
		super(view, width, height, bFocusable);
		setupView(view);
	}
	
	public static View inflateView(Context context, int resource) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(resource, null);
	}

	/**
	 * The update call dispatches to the override below, which in this class only sets focus flags
	 * and does not reposition the window.
	 */
	private void setupView(View view) {
		setFocusable(true);
		setOutsideTouchable(true);
		view.setOnKeyListener(keyListener);
		view.setOnTouchListener(touchListener);

		update();
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		setFocusable(true);
		super.showAsDropDown(anchor);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		setFocusable(true);
		super.showAsDropDown(anchor, xoff, yoff);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		setFocusable(true);
		super.showAtLocation(parent, gravity, x, y);
	}
	
	protected int getContentHeight() {
		return getContentView().getHeight();
	}
	
	/**
	 * 在View底部居中显示的PopupWindow
	 * @param attachView 
	 */
	public void showAtBottom(View attachView) {
		setFocusable(true);
		super.showAtLocation(attachView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void showAtOffset(View attachView, int offset) {
		setFocusable(true);
		super.showAtLocation(attachView, Gravity.NO_GRAVITY, 0, offset);
	}
	
	@Override
	public void update() {
		setFocusable(true);
		getContentView().setFocusableInTouchMode(true);
		getContentView().setFocusable(true);
	}
	
	public abstract void onReset();

	public abstract void onViewAttached(View view);

	public abstract void onViewTouch(View view, MotionEvent event);

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Menu and Search act on the key press, while Back acts on the release. Every other key and
	 * action is ignored, although the listener still reports the event as handled.
	 */
	public void handleKey(int keyCode, KeyEvent event) {
		int action = event.getAction();
		switch (action) {
		case KeyEvent.ACTION_DOWN: {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
				dismiss();
				break;
			default:
				break;
			}
			break;
		}
		case KeyEvent.ACTION_UP: {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				dismiss();
				break;
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}
	
	public boolean isNegative(int value) {
		return value < 0 ? true : false;
	}

}
