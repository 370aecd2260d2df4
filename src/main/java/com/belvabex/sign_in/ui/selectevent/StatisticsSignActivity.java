/*
 * Hosts the signed and not-signed statistics for one event and project as two pager pages: page 0
 * is the signed fragment and page 1 the not-signed one. The launch type picks the starting page
 * and the checked radio button; type 1 opens page 0, and any other value opens page 1. Checking
 * either radio button moves the pager to the matching page. The back button finishes the activity,
 * and the search button opens SearchInfoAct with the ids and offline flag read again from the
 * launching intent.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.BaseActivity;
import com.belvabex.sign_in.ui.base.widget.CustomViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StatisticsSignActivity extends BaseActivity {
	private Button leftBtn, rightBtn;
	private RadioButton radioLeft, radioRight;
	private CustomViewPager mViewPager;
	private ArrayList<Fragment> mTabs = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;

	private String projectId, eventId;
	private boolean isOffLine;

	private static final String ARG_EVENT_ID = "eventId";
	private static final String ARG_PROJECT_ID = "projectId";
	private static final String ARG_TYPE = "type";
	private static final String ARG_IS_OFF_LINE = "isOffLine";
	private int mShowType;

	private List<TextView> mTab;
	private int type;

	public static Intent getIntent(Context ctx, String eventId,
			String projectId, int type, boolean isOffLine) {
		// Packs the ids, the type and the offline flag under the keys that onCreate reads back;
		// the same keys are used for fragment arguments.
		Intent intent = new Intent(ctx, StatisticsSignActivity.class);
		Bundle b = new Bundle();
		b.putString(ARG_EVENT_ID, eventId);
		b.putString(ARG_PROJECT_ID, projectId);
		b.putInt(ARG_TYPE, type);
		b.putBoolean(ARG_IS_OFF_LINE, isOffLine);
		intent.putExtras(b);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_sign_fragment);
		// Extras are read without a null check, so the activity needs an intent built by the
		// static getIntent(Context, ...) method.
		Bundle b = getIntent().getExtras();
		isOffLine = b.getBoolean(ARG_IS_OFF_LINE);
		eventId = b.getString(ARG_EVENT_ID);
		projectId = b.getString(ARG_PROJECT_ID);
		type = b.getInt(ARG_TYPE);
		mShowType = b.getInt(ARG_TYPE);
		leftBtn = (Button) findViewById(R.id.btn_left);
		rightBtn = (Button) findViewById(R.id.btn_right_search);
		radioLeft = (RadioButton) findViewById(R.id.statistics_sign_radioleft);
		radioRight = (RadioButton) findViewById(R.id.statistics_sign_radioright);

		// Radio listeners are attached later, in initView, so this initial check does not trigger
		// the page-switch listener.
		if (mShowType == 1) {
			radioLeft.setChecked(true);
		} else {
			radioRight.setChecked(true);
		}
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// StatisticsSignActivity.this.getIntent() here is the no-argument Activity method
				// that returns the launching intent, not the static builder.
				String eventId = StatisticsSignActivity.this.getIntent()
						.getExtras().getString(ARG_EVENT_ID);
				String projectId = StatisticsSignActivity.this.getIntent()
						.getExtras().getString(ARG_PROJECT_ID);
				// The offline flag is copied from the intent into the field before being passed
				// on.
				isOffLine = StatisticsSignActivity.this.getIntent().getExtras()
						.getBoolean(ARG_IS_OFF_LINE);

				startActivity(SearchInfoAct.newIntent(
						StatisticsSignActivity.this, eventId, projectId,
						isOffLine));

			}
		});
		initView();
	}

	private void initView() {
		leftBtn = (Button) findViewById(R.id.btn_left);
		rightBtn = (Button) findViewById(R.id.btn_right_search);
		radioLeft = (RadioButton) findViewById(R.id.statistics_sign_radioleft);
		radioRight = (RadioButton) findViewById(R.id.statistics_sign_radioright);
		setOverflowShowingAlways();
		mViewPager = (CustomViewPager) findViewById(R.id.root_container);
		mViewPager.setNoScroll(true);
		// initDatas must run before setAdapter, because it creates mAdapter.
		initDatas();
		mViewPager.setAdapter(mAdapter);
		if (mShowType == 1) {
			mViewPager.setCurrentItem(0);
		} else {
			mViewPager.setCurrentItem(1);
		}

		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					StatisticsSignFragment signFragment;
					StatisticsNoSignFragment noSignFragment;
					Bundle args = new Bundle();
					switch (buttonView.getId()) {
					case R.id.statistics_sign_radioleft:
						// Page indices must match the order in initDatas, 0 signed and 1 not
						// signed; false switches pages without a smooth scroll.
						mViewPager.setCurrentItem(0, false);
						// A new fragment instance, separate from the one held in mTabs, receives
						// the activity's arguments and type 1.
						signFragment = new StatisticsSignFragment();
						args.putInt(ARG_TYPE, type);
						args.putBoolean(ARG_IS_OFF_LINE, isOffLine);
						args.putString(ARG_EVENT_ID, eventId);
						args.putString(ARG_PROJECT_ID, projectId);
						signFragment.setArguments(args);
						signFragment.setType(1);
						break;
					case R.id.statistics_sign_radioright:
						mViewPager.setCurrentItem(1, false);
						// As on the left branch, a new not-signed fragment receives the activity's
						// arguments and then type 2.
						noSignFragment = new StatisticsNoSignFragment();
						args.putInt(ARG_TYPE, type);
						args.putBoolean(ARG_IS_OFF_LINE, isOffLine);
						args.putString(ARG_EVENT_ID, eventId);
						args.putString(ARG_PROJECT_ID, projectId);
						noSignFragment.setArguments(args);
						noSignFragment.setType(2);
						break;

					default:
						break;
					}
				}
			}
		};
		radioLeft.setOnCheckedChangeListener(listener);
		radioRight.setOnCheckedChangeListener(listener);
		mTab = new ArrayList<TextView>();
		mTab.add(radioLeft);
		mTab.add(radioRight);
	}

	private void initDatas() {
		StatisticsSignFragment signFragment = new StatisticsSignFragment();
		StatisticsNoSignFragment noSignFragment = new StatisticsNoSignFragment();
		// One Bundle instance is shared by both fragments, so both receive the same type, offline
		// flag and ids.
		Bundle b = new Bundle();
		b.putInt(ARG_TYPE, type);
		b.putBoolean(ARG_IS_OFF_LINE, isOffLine);
		b.putString(ARG_EVENT_ID, eventId);
		b.putString(ARG_PROJECT_ID, projectId);
		signFragment.setArguments(b);
		noSignFragment.setArguments(b);
		mTabs.add(signFragment);
		mTabs.add(noSignFragment);

		// getItem returns the prebuilt fragments from mTabs, so the order of that list fixes the
		// page order.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}
		};
	}

	private void setOverflowShowingAlways() {
		try {
			// Sets ViewConfiguration's private sHasPermanentMenuKey to false through reflection,
			// so the action bar shows its overflow button even on devices with a hardware menu
			// key. If the field is missing or inaccessible, the exception is only logged.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
