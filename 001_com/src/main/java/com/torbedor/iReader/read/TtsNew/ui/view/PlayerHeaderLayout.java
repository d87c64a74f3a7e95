/*
 * Builds, entirely in code, a vertical player header made of a cover image, a countdown timer, and
 * a row holding the chapter title, the book title and an add-to-shelf button. The constructors
 * create all child views once through initView. bindData then fills them from a
 * TTSPlayPage.VoicePlay, resizes the cover against the screen width, and hands off to
 * updateCountDownTimerUi and updateAddShelfStatus. Callers can also call those two methods on
 * their own to refresh just the timer or the shelf button. Every clickable child reports to the
 * single listener given to setViewOnClickListener.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.Util;

/**
 * 封面、章节名、书名、定时器等头部信息
 */
public class PlayerHeaderLayout extends LinearLayout {
	/**
	 * Base cover size. It is square, so the aspect ratio computed in bindData is 1, and it is also
	 * the smallest width bindData allows for the cover.
	 */
	private static final int COVER_WIDTH = Util.dipToPixel(PluginRely.getAppContext(), 144);
	private static final int COVER_HEIGHT = Util.dipToPixel(PluginRely.getAppContext(), 144);
	//封面
	public BookCornersView mBookView;
	//书籍封面资源
	public CoverBitmapDrawable mCoverBitmapDrawable;
	//章节名
	public LineTextView mTvChapterTitle;
	//书籍名
	public TextView mTvBookTitle;
	//定时器布局
	public SoundCountDownTimerLayout mTimerLayout;
	//加入书架按钮
	private TextView mAddBKShelf;

	public PlayerHeaderLayout(Context context) {
		this(context, null);
	}

	public PlayerHeaderLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// All child views exist once this returns, so the public fields and getters are non-null
		// after construction, whichever constructor was used.
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the header spans the parent's width and
		// wraps its content height.
		setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		//封面布局
		FrameLayout flBookLayout = new FrameLayout(context);
		ViewGroup.LayoutParams flBookLayoutParams = new ViewGroup.LayoutParams(-2, -2);
		flBookLayout.setLayoutParams(flBookLayoutParams);
		addView(flBookLayout);
		//封面
		mBookView = new BookCornersView(context);
		// The cover starts at the fixed base size; bindData later overwrites these layout params
		// with a size that depends on the screen.
		mBookView.setClipCenter(true);
		mBookView.setId(R.id.id_iv_cover);
		ViewGroup.LayoutParams loadImageLayoutParams = new ViewGroup.LayoutParams(COVER_WIDTH, COVER_HEIGHT);
		mBookView.setLayoutParams(loadImageLayoutParams);
		mBookView.setCorners(Util.dipToPixel(getResources(), 12), 15);
		flBookLayout.addView(mBookView);
		//定时器布局
		mTimerLayout = new SoundCountDownTimerLayout(context);
		LayoutParams countDownLayoutParams = new LayoutParams(-2, -2);
		countDownLayoutParams.topMargin = Util.dipToPixel2(22);
		mTimerLayout.setLayoutParams(countDownLayoutParams);
		addView(mTimerLayout);

		//头部信息
		RelativeLayout rlTitle = new RelativeLayout(context);
		LayoutParams rlTitleLayoutParams = new LayoutParams(-1, -2);
		int padding20 = Util.dipToPixel2(20);
		rlTitle.setPadding(padding20, Util.dipToPixel2(22), padding20, 0);
		addView(rlTitle, rlTitleLayoutParams);
		//加入书架
		mAddBKShelf = new TextView(context);
		// The id is needed because the title column is positioned with a LEFT_OF rule that refers
		// to this view. Without an id, that rule has no anchor.
		mAddBKShelf.setId(R.id.listen_add_bkshelf);
		mAddBKShelf.setText("加入书架");
		mAddBKShelf.setTextColor(Color.WHITE);
		mAddBKShelf.setGravity(Gravity.CENTER);
		mAddBKShelf.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int padding13 = Util.dipToPixel2(13);
		mAddBKShelf.setPadding(padding13, 0, padding13, 0);
		int dp32 = Util.dipToPixel2(32);
		RelativeLayout.LayoutParams addBKShelfLayoutParams = new RelativeLayout.LayoutParams(-2, dp32);
		mAddBKShelf.setBackgroundDrawable(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(16), 0x26FFFFFF));
		addBKShelfLayoutParams.leftMargin = padding20;
		// The button is pinned to the right edge. The title column takes the remaining width to
		// its left, so long titles end before the button.
		addBKShelfLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlTitle.addView(mAddBKShelf, addBKShelfLayoutParams);

		//标题
		LinearLayout llBookChapterName = new LinearLayout(context);
		llBookChapterName.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llBookChapterNameLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
		llBookChapterNameLayoutParams.addRule(RelativeLayout.LEFT_OF, mAddBKShelf.getId());
		rlTitle.addView(llBookChapterName, llBookChapterNameLayoutParams);
		//章节名
		mTvChapterTitle = new LineTextView(context) {
			@Override
			public boolean isSelected() {
				return true;
			}
		};
		mTvChapterTitle.setMaxLines(1);
		mTvChapterTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee loop forever instead of stopping after a few
		// passes.
		mTvChapterTitle.setMarqueeRepeatLimit(-1);
		mTvChapterTitle.setSingleLine();
		mTvChapterTitle.requestFocus();
		mTvChapterTitle.setFocusableInTouchMode(true);
		mTvChapterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTvChapterTitle.setIncludeFontPadding(false);
		mTvChapterTitle.setTextColor(getResources().getColor(R.color.color_E6FFFFFF));
		UtilTools.setTextViewBold(mTvChapterTitle,0.7f);
		LinearLayout.LayoutParams llChapterTitleLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		mTvChapterTitle.setLayoutParams(llChapterTitleLayoutParams);
		llBookChapterName.addView(mTvChapterTitle);
		//书籍名
		mTvBookTitle = new TextView(context);
		mTvBookTitle.setTextColor(getResources().getColor(R.color.color_B3FFFFFF));
		mTvBookTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTvBookTitle.setSingleLine();
		mTvBookTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTvBookTitle.setIncludeFontPadding(false);
		Drawable drawableRight = getResources().getDrawable(R.drawable.title_right_arrow_ic);
		// The arrow's bounds are shifted 4dp to the right, which leaves a 4dp gap between the end
		// of the book title and the arrow.
		drawableRight.setBounds(Util.dipToPixel2(4), 0, drawableRight.getMinimumWidth()+Util.dipToPixel2(4), drawableRight.getMinimumHeight());
		mTvBookTitle.setPadding(0, 2, Util.dipToPixel2(2), Util.dipToPixel2(3));
		mTvBookTitle.setCompoundDrawables(null, null, drawableRight, null);
		LinearLayout.LayoutParams llBookTitleLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		llBookTitleLayoutParams.topMargin = Util.dipToPixel2(8);
		llBookTitleLayoutParams.bottomMargin = Util.dipToPixel2(10);
		llBookChapterName.addView(mTvBookTitle, llBookTitleLayoutParams);
	}

	/**
	 * 绑定数据
	 *
	 * @param voicePlay 绑定的数据
	 */
	public void bindData(TTSPlayPage.VoicePlay voicePlay) {
		// A null argument leaves every view as it was.
		if (voicePlay == null) {
			return;
		}
		mTvChapterTitle.setText(voicePlay.chapterName);
		mTvBookTitle.setText(voicePlay.bookName);
		// The cover width is the larger of one third of the screen width and COVER_WIDTH, and the
		// height follows the base ratio. For example, with a 1080px screen and a 432px
		// COVER_WIDTH, 1080/3 = 360 is smaller, so the cover stays 432x432. On a 1600px screen it
		// becomes 533x533.
		float coverRatio = COVER_HEIGHT * 1.0f / COVER_WIDTH;
		int screenWidth = PluginRely.getDisplayWidth();
		int width = Math.max(screenWidth / 3, COVER_WIDTH);
		int height = (int) (width * coverRatio);
		// The existing LayoutParams object is changed in place, with no setLayoutParams call
		// afterwards. The new size shows up at the next layout pass.
		mBookView.getLayoutParams().height = height;
		mBookView.getLayoutParams().width = width;

		// The remaining free time, in milliseconds, is turned into display text here. The text is
		// only applied if isShowTimer is true.
		updateCountDownTimerUi(voicePlay.isShowTimer, UtilTools.millisecondsConvertToHMS(voicePlay.remainFreeTime).toString(), voicePlay.canUnlock);
		updateAddShelfStatus(voicePlay);
	}

	/**
	 * 加入书架按钮
	 */
	public TextView getAddToShelfView() {
		return mAddBKShelf;
	}

	/**
	 * 封面
	 */
	public BookCornersView getBookView() {
		return mBookView;
	}

	public CoverBitmapDrawable getCoverBitmapDrawable() {
		return mCoverBitmapDrawable;
	}

	/**
	 * 书籍标题
	 */
	public TextView getTvBookTitle() {
		return mTvBookTitle;
	}

	/**
	 * 章节标题
	 */
	public LineTextView getTvChapterTitle() {
		return mTvChapterTitle;
	}

	/**
	 * 章节名
	 */
	public void setChapterTitle(String chapterName) {
		mTvChapterTitle.setText(chapterName);
	}

	/**
	 * 事件点击监听
	 *
	 * @param listener 监听器
	 */
	public void setViewOnClickListener(OnClickListener listener) {
		// All five children share one listener, so the handler has to tell them apart by the View
		// it receives. The cover and the shelf button carry the ids set in initView.
		mTvBookTitle.setOnClickListener(listener);
		mTvChapterTitle.setOnClickListener(listener);
		mBookView.setOnClickListener(listener);
		mTimerLayout.setCustomerClickListener(listener);
		mAddBKShelf.setOnClickListener(listener);
	}

	/**
	 * 更新添加书籍状态
	 */
	public void updateAddShelfStatus(TTSPlayPage.VoicePlay voicePlay) {
		// The shelf state is shown as text and colour only: dimmed with "已加书架" when the book is on
		// the shelf, and plain white with "加入书架" when it is not.
		if (mAddBKShelf != null && voicePlay != null) {
			if (voicePlay.isInBookShelf) {
				mAddBKShelf.setTextColor(0x4DFFFFFF);
				mAddBKShelf.setText("已加书架");
			} else {
				mAddBKShelf.setTextColor(Color.WHITE);
				mAddBKShelf.setText("加入书架");
			}
		}
	}

	/**
	 * 更新倒计时布局
	 *
	 * @param isShow      是否显示
	 * @param currentTime 当前时间
	 * @param canUnlock   是否可解锁
	 */
	public void updateCountDownTimerUi(boolean isShow, String currentTime, boolean canUnlock) {
		// Visibility follows isShow. The time text is written only while the timer is shown, but
		// the unlock colour is applied even when the timer is hidden.
		if (mTimerLayout != null) {
			mTimerLayout.setVisibility(isShow ? VISIBLE : GONE);
			if (isShow) {
				mTimerLayout.updateTime(currentTime);
			}
			mTimerLayout.updateUnLockColor(canUnlock);
		}
	}
}
