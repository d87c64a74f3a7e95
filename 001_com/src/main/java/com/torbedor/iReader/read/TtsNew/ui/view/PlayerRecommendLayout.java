/*
 * Shows a card of recommended books laid out in rows, with a title, a "换一换" control and a
 * "获取更多精彩内容" link. The number of items per row (2 or 3) and the item view class both depend on
 * ABTestUtil.isProtocolNew(). Item width depends on this view's measured width, so bindData only
 * stores the data when the width is still unknown. onMeasure then computes mItemWidth and rebuilds
 * the rows through bindDataInner, with getItemView creating each item view and wiring its click
 * and exposure callbacks. Item clicks go to an OnItemClickListener; the two header and footer
 * controls use a plain OnClickListener.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.listener.ITTSHorizontalRecommend;
import com.torbedor.iReader.read.TtsNew.listener.ListenRecommendExposeListener;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.Util;

import java.util.List;

import org.json.JSONObject;

/**
 * 推荐布局
 */
public class PlayerRecommendLayout extends LinearLayout {
	/**
	 * Pixel sizes are computed in field initializers. These run after the superclass constructor,
	 * so getContext() is already available.
	 */
	int dp16 = Util.dipToPixel(getContext(), 16);
	int dp20 = Util.dipToPixel(getContext(), 20);
	int dp56 = Util.dipToPixel(getContext(), 56);
	private TextView mTvTitle;
	//换一换
	public LinearLayout llChange;
	//获取更多内容
	public LinearLayout llMoreContent;
	private LinearLayout llListContainer;
	//当前书籍id
	private int mCurrentBookId;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * This is 0 until the first onMeasure with a non-zero width. bindData uses it to decide
	 * whether it can build rows right away.
	 */
	private int mItemWidth;
	TTSPlayPage.RecommendBean mRecommendBean;

	public PlayerRecommendLayout(Context context) {
		this(context, null);
		// init runs here, after the chained constructors return. The other two constructors do not
		// call it, so the child views, including llChange and llMoreContent, are created only
		// through this one.
		init(context);
	}

	public PlayerRecommendLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerRecommendLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Appends an empty horizontal row to llListContainer, with 16dp of space below it, and returns
	 * it so items can be added.
	 */
	private LinearLayout addLineContainer() {
		LinearLayout llLineContainer = new LinearLayout(getContext());
		LayoutParams llLineContainerLayoutParams = new LayoutParams(-1, -2);
		llLineContainerLayoutParams.bottomMargin = Util.dipToPixel(getContext(), 16);
		llLineContainer.setLayoutParams(llLineContainerLayoutParams);
		llLineContainer.setOrientation(LinearLayout.HORIZONTAL);
		llListContainer.addView(llLineContainer);
		return llLineContainer;
	}

	/**
	 * Rebuilds the item rows. Every child of llListContainer is removed,
	 * walking backwards so the remaining indices stay valid.
	 */
	private void bindDataInner(TTSPlayPage.RecommendBean data) {
		// Returns early on null data, which covers the call from onMeasure before any data has
		// been bound.
		if (data == null || data.books == null || data.books.isEmpty()) {
			return;
		}

		mTvTitle.setText(data.title);
		int childCount = llListContainer.getChildCount();
		if (childCount > 0) {
			for (int i = childCount - 1; i >= 0; i--) {
				llListContainer.removeViewAt(i);
			}
		}
		int count = data.books.size();
		LinearLayout llLineContainer = null;
		final boolean isAbTestProtocolNew = ABTestUtil.isProtocolNew();
		// Row capacity is 2 or 3. For example, 5 books with a limit of 3 give index values 0,1,2
		// for the first row and 0,1 for the second; a new row starts each time index is 0.
		int limit = isAbTestProtocolNew ? 2 : 3;
		for (int i = 0; i < count; i++) {
			int index = i % limit;
			if (index == 0) {
				llLineContainer = addLineContainer();
			}
			View view = getItemView(i, data.books.get(i), mItemWidth, isAbTestProtocolNew);
			//每行除最后一项外设置右边距
			if (isAbTestProtocolNew ? index == 0 : index == 0 || index == 1) {
				((LayoutParams) view.getLayoutParams()).rightMargin = dp20;
			}
			llLineContainer.addView(view);
		}
	}

	/**
	 * Builds the card background from an eight-entry radius array, with the first four entries set
	 * to 18dp and the rest to 0, and a translucent white fill.
	 */
	private Drawable geBg() {
		int dp18 = Util.dipToPixel(getContext(), 18);
		float[] radius = new float[8];
		radius[0] = dp18;
		radius[1] = dp18;
		radius[2] = dp18;
		radius[3] = dp18;
		radius[4] = 0;
		radius[5] = 0;
		radius[6] = 0;
		radius[7] = 0;
		return Util.getShapeRoundBg(0, 0, radius, getResources().getColor(R.color.color_26FFFFFF));
	}

	private void init(Context context) {
		int paddingTop = Util.dipToPixel(context, 16);
		int paddingBottom = Util.dipToPixel(context, 8);
		setBackground(geBg());
		// The view's own layout params are RecyclerView.LayoutParams, which give it a 22dp top
		// margin as an item of a RecyclerView parent.
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutParams.topMargin = Util.dipToPixel2(22);
		setLayoutParams(layoutParams);
		// The 20dp horizontal padding is the 2 × dp20 that onMeasure subtracts from the measured
		// width.
		setPadding(dp20, paddingTop, dp20, paddingBottom);
		setOrientation(LinearLayout.VERTICAL);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams1.bottomMargin = Util.dipToPixel2(19);
		addView(relativeLayout, layoutParams1);
		mTvTitle = new TextView(context);
		RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
		tvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mTvTitle.setLayoutParams(tvLayoutParams);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mTvTitle.setIncludeFontPadding(false);
		UtilTools.setTextViewBold(mTvTitle,0.7f);
		mTvTitle.setTextColor(getResources().getColor(R.color.color_E6FFFFFF));
		mTvTitle.setMaxLines(1);
		mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
		relativeLayout.addView(mTvTitle);
		llChange = new LinearLayout(context);
		llChange.setOrientation(LinearLayout.HORIZONTAL);
		llChange.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, Util.dipToPixel2(18));
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView ivRecommend = new ImageView(context);
		ivRecommend.setImageResource(R.drawable.ic_tts_recommend);
		llChange.addView(ivRecommend);
		TextView tvChange = new TextView(context);
		tvChange.setText("换一换");
		tvChange.setTextSize(13);
		tvChange.setTextColor(getResources().getColor(R.color.color_B3FFFFFF));
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
		layoutParams3.leftMargin = Util.dipToPixel2(4);
		layoutParams3.gravity = Gravity.CENTER_VERTICAL;
		llChange.addView(tvChange, layoutParams3);
		relativeLayout.addView(llChange, layoutParams2);

		llListContainer = new LinearLayout(context);
		llListContainer.setOrientation(LinearLayout.VERTICAL);
		addView(llListContainer, new LayoutParams(-1, -2));
		View vLine = new View(context);
		vLine.setBackgroundColor(getResources().getColor(R.color.color_14FFFFFF));
		// A full-width divider, 0.67dp tall, between the item rows and the "get more" link.
		addView(vLine, new ViewGroup.LayoutParams(-1, Util.dipToPixel2(0.67f)));
		llMoreContent = new LinearLayout(context);
		llMoreContent.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParams4 = new LayoutParams(-2, -2);
		layoutParams4.topMargin = Util.dipToPixel2(18);
		layoutParams4.bottomMargin = Util.dipToPixel2(10);
		layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
		addView(llMoreContent, layoutParams4);
		TextView tvMoreContent = new TextView(context);
		tvMoreContent.setText("获取更多精彩内容");
		tvMoreContent.setTextSize(15);
		tvMoreContent.setTextColor(getResources().getColor(R.color.color_E6FFFFFF));
		llMoreContent.addView(tvMoreContent);
		ImageView ivMoreContent = new ImageView(context);
		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-2, -2);
		layoutParams5.leftMargin = Util.dipToPixel2(3);
		layoutParams5.topMargin = Util.dipToPixel2(1);
		ivMoreContent.setImageResource(R.drawable.ic_tts_enter);
		llMoreContent.addView(ivMoreContent, layoutParams5);
	}

	/**
	 * TTS推荐数据、书籍id等绑定
	 */
	public void bindData(TTSPlayPage.RecommendBean data, int mCurrentBookId) {
		// data itself is dereferenced with no null check; only an empty or missing book list is
		// ignored.
		List<TTSPlayPage.RecommendItemBean> books = data.books;
		if (books == null || books.isEmpty()) return;
		this.mCurrentBookId = mCurrentBookId;
		// The bean is stored before the width check so that onMeasure can rebuild the rows from it
		// later.
		this.mRecommendBean = data;
		if (mItemWidth > 0) {
			if (llListContainer != null) {
				llListContainer.removeAllViews();
			}
			bindDataInner(mRecommendBean);
		} else {
			//宽度未知时请求布局，在onMeasure中计算宽度后加入水平推荐项
			requestLayout();
		}
	}

	/**
	 * 获取推荐的item
	 */
	public View getItemView(final int position, final TTSPlayPage.RecommendItemBean itemBean, int width, boolean isAbTestProtocolNew) {
		final ITTSHorizontalRecommend ttsHorizontalLayout;
		//TTSHorizontalBookLayout2 每行显示2个时使用
		if (isAbTestProtocolNew) {
			ttsHorizontalLayout = new TTSHorizontalBookLayout2(getContext());
		} else {
			ttsHorizontalLayout = new TTSHorizontalBookLayout(getContext());
		}
		LinearLayout view = ((LinearLayout) ttsHorizontalLayout);
		// The item is initialised with the width computed in onMeasure, and the same width is used
		// for its layout params.
		ttsHorizontalLayout.init(getContext(), width);
		LayoutParams params = new LayoutParams(width, -2);
		view.setLayoutParams(params);
		ttsHorizontalLayout.setBean(itemBean);
		view.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
                    // Listeners receive a 1-based position, so the first book is reported as 1.
                    mOnItemClickListener.onItemClick(position + 1, itemBean);
				}

				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        if (ttsHorizontalLayout.getPlayButton() != null) {
            ttsHorizontalLayout.getPlayButton().setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemPlayClick(position + 1, itemBean);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
		// 曝光，每个推荐项只上报一次
		ttsHorizontalLayout.setExposeListener(new ListenRecommendExposeListener() {
			@Override
			public void onExpose() {
				// The exposed flag lives on the data bean, not on the view. Because the rows are
				// rebuilt whenever the width changes, this means each book is still reported only
				// once, however many views are created for it.
				if (!itemBean.isExposed) {
					itemBean.isExposed = true;
					try {
						JSONObject event = new JSONObject();
						event.put("block", "item");
						event.put("position", "TTS听书");
						event.put("content", "听书业务");
						event.put("item_id", itemBean.id);
						AdEventReporter.trackEvent("get_Item", event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//根据所得到的view 宽度 计算每行横item的宽度
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// A zero width from the measure spec is skipped, so mItemWidth keeps its previous value.
		if (measuredWidth != 0) {
			if (ABTestUtil.isProtocolNew()) {
				// Two per row: for example, a 1080px width with dp20 = 60 and dp16 = 48 gives
				// (1080 − 120 − 48) / 2 = 456px per item.
				int w2 = (measuredWidth - dp20 * 2 - dp16) / 2;
				// Rows are rebuilt only when the computed width changes, so repeated measure
				// passes at the same width do not rebuild the children.
				if (mItemWidth != w2) {
					mItemWidth = w2;
					//view 已经绑定数据，需要重新布局
					bindDataInner(mRecommendBean);
				}
			} else {
				// Three per row: 4 × dp20 covers the two padding sides plus the two 20dp right
				// margins. For example, (1080 − 240) / 3 = 280px per item.
				int w3 = (measuredWidth - dp20 * 4) / 3;
				if (mItemWidth != w3) {
					mItemWidth = w3;
					//view 已经绑定数据，需要重新布局
					bindDataInner(mRecommendBean);
				}
			}
		}

		// Rows rebuilt above are added before this call, so they are measured in the same pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public void setOnViewClickListener(OnClickListener onClickListener){
		// "换一换" and "获取更多精彩内容" share this one listener; the handler has to tell them apart by the
		// View it receives.
		llChange.setOnClickListener(onClickListener);
		llMoreContent.setOnClickListener(onClickListener);
	}

	public interface OnItemClickListener {
		void onItemClick(int position, TTSPlayPage.RecommendItemBean bean);

        void onItemPlayClick(int position, TTSPlayPage.RecommendItemBean bean);
	}
}
