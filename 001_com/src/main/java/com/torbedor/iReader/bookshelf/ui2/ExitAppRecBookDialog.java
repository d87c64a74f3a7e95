/*
 * Shows a bottom-anchored dialog that recommends one book when the user is leaving the app. The
 * constructor inflates the layout and wires every clickable view to one shared listener. bindBook
 * fills the views, and the cover, description and action button use its url to dismiss and jump to
 * the book. Change-book and the back key are handed to the DialogCallback, and each click or
 * cancel is sent as a tracking event. show places the window and raises the global-dialog flag,
 * which clicks and cancel lower again.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.manager.RecBookManager;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.ui.view.BookCornersView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class ExitAppRecBookDialog extends AlertDialog {

	private NightShadowLinearLayout contentLayout;
	private LinearLayout changeBookLayout;
	private ImageView closeButton;

	private BookCornersView bookCover;
	private TextView bookNameView, authorView, ratingView, descriptionView, buyButton;
	private TextView titleView;
	private RelativeLayout coverClickLayout;

	private RecBookManager.RecBookItem recommendedBook;
	private Activity activity;
	private DialogCallback callback;


	public ExitAppRecBookDialog(@NonNull Activity activity) {
		super(activity, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
		this.activity = activity;

		initViews();
	}


	private void initViews() {
		contentLayout = ((NightShadowLinearLayout) View.inflate(activity, R.layout.exit_app_rec_book_dialog_layout, null));
		contentLayout.setCorners(Util.dipToPixel(APP.getResources(), 10), 3);
		closeButton = (ImageView) contentLayout.findViewById(R.id.exit_app_rec_book_dialog_back);
		titleView = contentLayout.findViewById(R.id.exit_app_rec_book_dialog_title);
		coverClickLayout = contentLayout.findViewById(R.id.exit_app_rec_book_dialog_bookCover_click_layout);
		LinearLayout bookCoverLayout = contentLayout.findViewById(R.id.exit_app_rec_book_dialog_bookCover_layout);
		// The cover is built in code and added at a fixed 51 by 68 dip with rounded corners, not
		// taken from the inflated layout.
		bookCover = new BookCornersView(activity);
		LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(
				Util.dipToPixel2(51), Util.dipToPixel2(68));
		bookCover.setCorners(Util.dipToPixel2(6), 15);
		bookCoverLayout.addView(bookCover, coverParams);
		bookNameView = contentLayout.findViewById(R.id.exit_app_rec_book_dialog_bookName);
		authorView = contentLayout.findViewById(R.id.exit_app_rec_book_dialog_author);
		ratingView = contentLayout.findViewById(R.id.exit_app_rec_book_dialog_bookRating);
		descriptionView = contentLayout.findViewById(R.id.exit_app_rec_book_dialog_content);
		buyButton = contentLayout.findViewById(R.id.exit_app_rec_book_dialog_button);
		changeBookLayout = contentLayout.findViewById(R.id.exit_app_rec_book_dialog_change_book);

		closeButton.setOnClickListener(clickListener);
		changeBookLayout.setOnClickListener(clickListener);
		coverClickLayout.setOnClickListener(clickListener);
		descriptionView.setOnClickListener(clickListener);
		buyButton.setOnClickListener(clickListener);

		// The key listener in onCreate consumes Back, so this runs for an outside touch or a
		// direct cancel call. It logs close variant 2.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				GlobalFieldRely.isShowingGlobalDialog = false;
				trackDialogClick("关闭2");
			}
		});
	}


	/**
	 * A field initializer runs before the constructor body, so this listener already exists when
	 * initViews attaches it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@SensorsDataInstrumented
		@Override
		public void onClick(View v) {
			// Rapid repeat clicks are dropped but still reported to the auto-tracker before
			// returning.
			if (Util.inQuickClick()) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}

			// Cleared for every accepted click, including change-book, which leaves the dialog
			// open.
			GlobalFieldRely.isShowingGlobalDialog = false;

			if (v == coverClickLayout) {
				dismiss();
				EntranceJumper.jump(recommendedBook.url, null);
				trackDialogClick("书封");
			} else if (v == descriptionView) {
				dismiss();
				EntranceJumper.jump(recommendedBook.url, null);
				trackDialogClick("书籍简介");
			} else if (v == buyButton) {
				dismiss();
				EntranceJumper.jump(recommendedBook.url, null);
				trackDialogClick("赚金币按钮");
			} else if (v == changeBookLayout) {
				// Change-book does not dismiss. The callback receives this dialog and decides what
				// happens next.
				if (callback != null) {
					callback.onChangeBook(ExitAppRecBookDialog.this);
				}
				trackDialogClick("换一换");
			} else if (v == closeButton) {
				dismiss();
				trackDialogClick("关闭1");
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};


	/**
	 * Sends click_Window with fixed block, position and content fields plus the button label.
	 * item_id is added only once a book is bound. Any exception is printed and swallowed, so
	 * tracking cannot break the click handling.
	 */
	public void trackDialogClick(String clickContent) {
		try {
			JSONObject data = new JSONObject();
			data.put("block", "弹窗");
			data.put("position", "退出app拦截弹窗");
			data.put("content", "退出app拦截弹窗");
			data.put("button", clickContent);
			if (recommendedBook != null) {
				data.put("item_id", recommendedBook.id);
			}
			MineRely.sensorsTrack("click_Window", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same payload as trackDialogClick without the button label, sent as popup_Window.
	 */
	public void trackDialogShow() {
		try {
			JSONObject data = new JSONObject();
			data.put("block", "弹窗");
			data.put("position", "退出app拦截弹窗");
			data.put("content", "退出app拦截弹窗");
			if (recommendedBook != null) {
				data.put("item_id", recommendedBook.id);
			}
			MineRely.sensorsTrack("popup_Window", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * INVISIBLE rather than GONE keeps the space the change-book area takes in the layout.
	 */
	public void setChangeBookVisible(boolean change) {
		if (changeBookLayout != null) {
			changeBookLayout.setVisibility(change ? View.VISIBLE : View.INVISIBLE);
		}
	}


	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}


	/**
	 * A null book is ignored and any earlier book stays bound. With a price, type 1 shows the
	 * amount as coins, so 50 reads as 50 coins. Any other type divides by 100 as a float, so 150
	 * shows 1.5 yuan. Without a price, a generic title and "go read" label are used.
	 */
	public void bindBook(RecBookManager.RecBookItem recommendedBook) {
		if (recommendedBook == null) {
			return;
		}
		this.recommendedBook = recommendedBook;
		bookCover.loadImage(recommendedBook.coverUrl);
		bookNameView.setText(recommendedBook.title);
		authorView.setText(recommendedBook.author);
		ratingView.setText(recommendedBook.rating);
		descriptionView.setText(recommendedBook.description);
		if (recommendedBook.price != null) {
			titleView.setText("好书不容错过");
			if (recommendedBook.price.type == 1) {
				buyButton.setText("读书赚" + recommendedBook.price.amount + "金币");
			} else {
				buyButton.setText("读书赚" + (recommendedBook.price.amount / 100f) + "元");
			}
		} else {
			titleView.setText("读书赚金币");
			buyButton.setText("去阅读");
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views exist from construction, but they are attached to the dialog window only here.
		setContentView(contentLayout);
		setCanceledOnTouchOutside(true);

		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back always returns true, so it never cancels or dismisses the dialog by itself;
				// whether to close is left to callback.onClose.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (callback != null) {
						callback.onClose();
					}
					return true;
				}
				return false;
			}
		});
	}


	@Override
	public void show() {
		try {
			super.show();
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
			window.setWindowAnimations(R.style.animation_default_dialog_buttom);

			GlobalFieldRely.isShowingGlobalDialog = true;
			trackDialogShow();
		} catch (Exception e) {
			LOG.e(e);
			PluginRely.throwCustomCrash("DJ_CRASH_ExitAppRecBookDialog", e);
		}
	}


	//关闭、换一换回调
	public interface DialogCallback {
		/**
		 * onChangeBook receives the dialog. onClose is called only from the back key handler.
		 */
		void onChangeBook(ExitAppRecBookDialog dialog);
		void onClose();
	}
}
