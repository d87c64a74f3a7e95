/*
 * Shows a screen with a title bar, an explanatory text and two buttons whose taps go to
 * ClearCachePresenter. onCreate creates the presenter, onCreateView finds the views, and
 * onViewCreated attaches the click listeners. That order matters because the buttons are null
 * until onCreateView runs. The back icon finishes the fragment, and every tap is also reported to
 * the analytics helper.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ClearCachePresenter;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

public class ClearCacheFragment extends BaseFragment<ClearCachePresenter> {
	private View rootView;
	private View clearButton;
	private View goClearButton;
	private TextView clearCacheText;
	protected TitleBar titleBar;

	private void setupTitleBar() {
		titleBar.setImmersive(getIsImmersive());
		titleBar.setNavigationIconDefault();
		titleBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Taps on the title bar do nothing beyond tracking.
		titleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		titleBar.setTitle(getFragmentTitle());
		// Opaque light grey in ARGB.
		titleBar.setBackgroundColor(0xffefefef);
	}

	/**
	 * One shared listener tells the two buttons apart by identity; a tap on any other view is only
	 * tracked.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if (clearButton == v) {
				mPresenter.onClearClick();
			} else if (goClearButton == v) {
				mPresenter.onGoClearClick();
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	@Override
	public boolean onBackPress() {
		return super.onBackPress();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is kept both in mPresenter and through setPresenter, and clickListener
		// calls it through mPresenter.
		mPresenter = new ClearCachePresenter(this);
		setPresenter((ClearCachePresenter) mPresenter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The views are inflated and looked up only once and reused if the view is created again;
		// title bar setup and the text update run on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.clear_cache_fragment, container, false);
			titleBar = rootView.findViewById(R.id.title_bar);
			clearButton = (View) rootView.findViewById(R.id.clear);
			goClearButton = (View) rootView.findViewById(R.id.go_clear);
			clearCacheText = (TextView) rootView.findViewById(R.id.clear_app_cache_text);
		}
		setupTitleBar();
		// The help text is a format string that takes the app name as its argument.
		String txtString = String.format(getString(R.string.clear_app_cache_text), getString(R.string.app_name));
		clearCacheText.setText(txtString);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The buttons are non-null here because onCreateView has already run.
		clearButton.setOnClickListener(clickListener);
		goClearButton.setOnClickListener(clickListener);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	protected String getFragmentScreenName() {
		// The screen name and the title are the same fixed string.
		return "存储空间不足/卡顿怎么办?";
	}

	@Override
	protected String getFragmentTitle() {
		return "存储空间不足/卡顿怎么办?";
	}
}
