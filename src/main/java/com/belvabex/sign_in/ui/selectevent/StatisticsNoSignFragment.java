/*
 * Shows the people who have not signed in for one event and project, as a pull-to-refresh list
 * with a total count and an empty-state label. Online, getCountByNoSign asks the server for the
 * list and the total. Offline, GetNoSignInListTask reads personnel rows whose flag is not 1 from
 * the local content provider, and getNoSignInCount counts them. Each load path replaces the
 * adapter's contents, then updates the empty view and the count text. EventBus sign and cancel
 * events move the last tapped person out of or back into the list and shift the count by one;
 * onDestroyView cancels any pending request or task.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.event.EventAction;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.StatisticsSignRequest;
import com.belvabex.sign_in.http.net.StatisticsSignResponse;
import com.belvabex.sign_in.model.StatisticsSign;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.ui.base.adapter.StatisticsNoSignAdapter;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;
import com.belvabex.sign_in.util.EventDBUtil;
import com.belvabex.sign_in.util.NetUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StatisticsNoSignFragment extends BaseFragment implements
		PullRefreshListView.PullRefreshListener {
	/**
	 * 统计列表
	 */
	@InjectView(R.id.hds_statistice_no_sign_listview)
	PullRefreshListView mListView;

	/**
	 * 列表个数显示
	 */
	@InjectView(R.id.total_nosign_count)
	TextView mCountNoSignText;
	/**
	 * 没有数据时显示的TextView
	 */
	@InjectView(R.id.empty_view)
	TextView mEmptyView;

	/**
	 * Handler of the request in flight, or null; each new request cancels the previous one through
	 * this field, and onDestroyView cancels it too.
	 */
	private AsyncHttpResponseHandler mHttpHandler;

	private String projectId, eventId;

	/**
	 * Read from the arguments, then switched to true when no network is found and local data
	 * exists; only onActivityCreated, by re-reading the arguments, can set it back.
	 */
	private boolean isOffLine;

	private StatisticsNoSignAdapter mAdapter;
	/**
	 * Current local-database load, kept so that a new load or onDestroyView can cancel it.
	 */
	private GetNoSignInListTask mGetNoSignInListTask;

	private static final String ARG_EVENT_ID = "eventId";
	private static final String ARG_PROJECT_ID = "projectId";
	private static final String ARG_TYPE = "type";
	private static final String ARG_IS_OFF_LINE = "isOffLine";

	/**
	 * 返回一个实例并且将参数传入
	 */
	public static Fragment newInstance(int type, String eventId,
			String projectId, boolean isOffLine) {
		// The type argument is stored, but onActivityCreated reads back only the event id, the
		// project id and the offline flag.
		StatisticsNoSignFragment fragment = new StatisticsNoSignFragment();
		Bundle args = new Bundle();
		args.putString(ARG_EVENT_ID, eventId);
		args.putString(ARG_PROJECT_ID, projectId);
		args.putInt(ARG_TYPE, type);
		args.putBoolean(ARG_IS_OFF_LINE, isOffLine);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_statistics_no_sign;
	}

	@Override
	public void onResume() {
		// Reloads from whichever source the current mode uses on every resume, so coming back to
		// this screen shows fresh data.
		if (isOffLine) {
			getNoSignInListTask();
		} else {
			getCountByNoSign(projectId);
		}
		super.onResume();
	}

	/**
	 * 初始化 Fragment
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 监听刷新数据广播
		try {
			// Paired with the unregister call in onDestroy; if registration throws, the error is
			// only logged and no events reach onEventMainThread.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// There is no null check on the arguments, so the fragment must be created with arguments
		// set, as newInstance and the activity do.
		Bundle b = getArguments();
		eventId = b.getString(ARG_EVENT_ID);
		projectId = b.getString(ARG_PROJECT_ID);
		isOffLine = b.getBoolean(ARG_IS_OFF_LINE);

		mAdapter = new StatisticsNoSignAdapter(getActivity());

		mEmptyView.setText("暂无未签到人员");

		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshListener(this);
		mListView.setCanRefresh(true);
		mListView.setCanLoadMore(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions run one ahead of adapter positions, so row 1 maps to adapter item
				// 0; the chosen item is kept in noSign so that a later sign event can remove it.
				noSign = mAdapter.getItem(position - 1);

				// The detail screen opens at once when offline or when any network is up; with no
				// network, it opens only after the event is switched to offline, which requires
				// local personnel data for the event.
				if (isOffLine
						|| NetUtils.getNetworkState(getActivity()) != NetUtils.Status.NONE) {
					noSign.setSign_details_id(noSign.getRegisterid());
					startActivity(SignUsersAct.newIntent(getActivity(),
							eventId, projectId, isOffLine, noSign, "0"));
				} else {
					if (EventDBUtil.getPerDataCount(getActivity(), eventId) == 0) {
						showAlertDialog(getString(R.string.no_network_no_in));
					} else {
						EventDBUtil.updateEventToOffLine(getActivity(), eventId);
						// The flag is set before the dialog is shown, so by the time its button is
						// pressed SignUsersAct receives offline mode.
						isOffLine = true;
						showAlertDialogNoCancel(
								getString(R.string.currently_no_network_switch_to_offline_mode),
								"确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										noSign.setSign_details_id(noSign
												.getRegisterid());
										startActivity(SignUsersAct.newIntent(
												getActivity(), eventId,
												projectId, isOffLine, noSign,
												"0"));
									}
								});
					}
				}
			}
		});

		mListView.triggerRefresh(true);
	}

	private void checkEmptyViewVis() {
		// The empty label shows only when the adapter holds no items; a count of 0 gives VISIBLE,
		// and a count of 3 gives GONE.
		int vis = mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE;
		mEmptyView.setVisibility(vis);
	}

	@Override
	public void onRefresh() {
		// Offline, the refresh indicator is ended right away, before the background load finishes;
		// online, the request's onFinish ends it.
		if (isOffLine) {
			getNoSignInListTask();
			mListView.onRefreshComplete(null);
		} else {
			getCountByNoSign(projectId);
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 统计签到 未签到人数
	 * 
	 * @param projectId
	 */
	private void getCountByNoSign(String projectId) {
		// The request carries the project id and "0"; the event id is not sent.
		APIClient.getCountByNoSign(new StatisticsSignRequest(projectId, "0"),
				new AsyncHttpResponseHandler() {

					@Override
					protected void onPreExecute() {
						// Cancels any earlier request and records this one, so only the newest
						// response updates the list.
						HttpHanderUtil.cancel(mHttpHandler);
						mHttpHandler = this;
					}

					@Override
					public void onFinish() {
						mHttpHandler = null;
						mListView.onRefreshComplete(null);
					}

					@Override
					public void onSuccess(int statusCode, String content) {

						// If checkResponse or parsing throws, only a toast is shown and the list
						// keeps its old contents.
						StatisticsSignResponse response = null;
						try {
							ResponseUtil.checkResponse(content);
							response = new Gson().fromJson(content,
									StatisticsSignResponse.class);
						} catch (Exception e) {
							showToast(R.string.data_format_error);
							return;
						}
						if (response.isSurcess()) {
							// 清空原来数据 添加请求数据
							mAdapter.clearData();
							mAdapter.notifyDataSetChanged();

							if (response.getData() != null) {
								if (response.getData().getList() != null
										&& response.getData().getList().size() > 0) {
									mAdapter.addAllDataAndNorify(response
											.getData().getList());
								}

								// The count comes from the server's total, not from the size of
								// the returned list.
								setCountText(response.getData().getTotal());
							}
							checkEmptyViewVis();
						} else {
							if (response.getMsg() != null) {
								showToast(response.getMsg());
							}
						}
					}

					@Override
					public void onError(String errorInfo) {
						showToast(errorInfo);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						showToast(R.string.load_server_failure);
					}
				});
	}

	/**
	 * Resets the count to 0, switches to offline mode when there is no network but local data
	 * exists, then reloads. Offline, it reloads only for type 2 and only when the adapter is
	 * empty; online, it reloads only for type 1. Each step is skipped while its view fields are
	 * still null.
	 */
	public void setType(int type) {
		if (mCountNoSignText != null) {
			setCountText(0);
		}

		if (mListView != null) {
			if (!isOffLine
					&& NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE) {
				if (EventDBUtil.getPerDataCount(getActivity(), eventId) > 0) {
					showAlertDialog("当前无网络，已切换至离线签到");
					EventDBUtil.updateEventToOffLine(getActivity(), eventId);
					isOffLine = true;
				} else {
					showAlertDialog("当前无网络，无法获得数据");
				}
			}

			if (isOffLine) {
				if (mListView != null && type == 2) {
					if (mAdapter.getCount() == 0) {
						getNoSignInListTask();
					}

					// Offline, the count is read straight from the database even when the list is
					// not reloaded.
					setCountText(getNoSignInCount());
				}
			} else {
				if (type == 1)
					getCountByNoSign(projectId);
			}
		}
	}

	@Override
	public void onDestroyView() {

		// Cancels the pending request and the background load so that neither one touches views
		// after they are gone.
		HttpHanderUtil.cancel(mHttpHandler);
		if (mGetNoSignInListTask != null) {
			mGetNoSignInListTask.cancel(true);
			mGetNoSignInListTask = null;
		}
		super.onDestroyView();
	}

	/**
	 * 获得未签到列表数据
	 */
	private void getNoSignInListTask() {
		// Only one load runs at a time: the previous task is cancelled, and onPostExecute checks
		// isCancelled so a cancelled task does not touch the adapter.
		if (mGetNoSignInListTask != null) {
			mGetNoSignInListTask.cancel(true);
			mGetNoSignInListTask = null;
		}
		mGetNoSignInListTask = new GetNoSignInListTask(getActivity(), eventId,
				projectId);
		mGetNoSignInListTask.execute();
	}

	private class GetNoSignInListTask extends
			AsyncTask<Void, Void, List<StatisticsSign>> {
		private String _eventId;
		private String _projectId;
		private Context _context;

		public GetNoSignInListTask(Context context, String eventId,
				String projectId) {
			this._eventId = eventId;
			this._projectId = projectId;
			this._context = context;
		}

		@Override
		protected List<StatisticsSign> doInBackground(Void... params) {
			String[] projection = new String[] {
					"data_id",
					"name",
					"headimg",
					"email",
					"telphone",
					"code",
					"created_time",
					"flag", };
			// Rows with flag 1 are left out; getNoSignInCount uses the same filter, so the list
			// and the count agree.
			String selection = "event_id = ? AND project_id = ? AND flag != 1 ";
			String[] selectionArgs = new String[] { _eventId, _projectId };
			Cursor cursor = _context.getContentResolver().query(
					EventPorjectPersonnelListTable.CONTENT_URI, projection,
					selection, selectionArgs, null);
			List<StatisticsSign> list = new ArrayList<StatisticsSign>();
			if (cursor != null) {
				int iDataId = cursor.getColumnIndex("data_id");
				int iName = cursor.getColumnIndex("name");
				int iEmail = cursor.getColumnIndex("email");
				int iTelphone = cursor.getColumnIndex("telphone");
				int iCode = cursor.getColumnIndex("code");
				int iCreateTime = cursor.getColumnIndex("created_time");
				int iFlag = cursor.getColumnIndex("flag");
				int iHeadImg = cursor.getColumnIndex("headimg");

				// On an empty cursor isAfterLast is already true, so the loop adds nothing and an
				// empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					StatisticsSign item = new StatisticsSign();
					String dataId = cursor.getString(iDataId);
					String name = cursor.getString(iName);
					String email = cursor.getString(iEmail);
					String telphone = cursor.getString(iTelphone);
					String code = cursor.getString(iCode);
					String createTime = cursor.getString(iCreateTime);
					String flag = cursor.getString(iFlag);
					String headImg = cursor.getString(iHeadImg);

					// data_id becomes the item id that onEventMainThread compares against.
					item.setId(dataId);
					item.setName(name);
					item.setHeadimg(headImg);
					item.setEmail(email);
					item.setTelphone(telphone);
					item.setCode(code);
					item.setCreated_time(createTime);
					item.setFlag(flag);
					list.add(item);
					cursor.moveToNext();
				}
				cursor.close();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<StatisticsSign> statisticsSigns) {
			if (!isCancelled()) {
				// The adapter's data is replaced, not appended to, so a reload never duplicates
				// rows.
				mAdapter.clearData();
				if (statisticsSigns != null && statisticsSigns.size() > 0) {
					mAdapter.addAllData(statisticsSigns);
				}
				mAdapter.notifyDataSetChanged();
				checkEmptyViewVis();
				// The count is queried again on the main thread with the same filter, so it
				// normally matches the list size.
				setCountText(getNoSignInCount());
			}
		}
	}

	/**
	 * A null or unparsable string leaves count at 0; for example, "abc" shows 0 people.
	 */
	private void setCountText(String countStr) {
		int count = 0;
		try {
			count = Integer.valueOf(countStr);
		} catch (Exception e) {
		}
		setCountText(count);
	}

	private int mCount;
	/**
	 * The last tapped not-signed item, set by the item click and cleared when a matching sign
	 * event removes it.
	 */
	private StatisticsSign noSign;
	/**
	 * The item removed by its sign event; a matching cancel event puts this same object back into
	 * the list.
	 */
	private StatisticsSign signed;

	private void setCountText(int count) {
		// Negative counts are clamped; for example, decrementing from 0 gives -1, which is shown
		// as 0.
		if (count < 0) {
			count = 0;
		}
		mCount = count;
		mCountNoSignText.setText("共计" + "  " + mCount + " 人");
	}

	/**
	 * 监听签到变化广播 刷新未签到列表
	 * 
	 * @param action
	 */
	public void onEventMainThread(EventAction action) {
		switch (action.getType()) {
		case NO_SIGN_LIST:
			StatisticsSign newlySigned = (StatisticsSign) action.getData4();
			// Only the last tapped item is removed; any other sign event changes only the count.
			if (noSign != null && newlySigned.getId().equals(noSign.getId())) {
				mAdapter.getData().remove(noSign);
				signed = noSign;
				noSign = null;
			}
			mAdapter.notifyDataSetChanged();
			checkEmptyViewVis();
			// The count drops by one for every sign event, for example from 5 to 4, whether or not
			// a row was removed.
			setCountText(String.valueOf(mCount - 1));
			break;

		case DELETE_SIGN_LIST:
			StatisticsSign cancelledSign = (StatisticsSign) action.getData7();
			// A cancel for the item removed earlier restores that object; any other cancelled item
			// is appended as received. Either way the row goes to the end of the list and the
			// count rises by one.
			if (signed != null && cancelledSign.getId().equals(signed.getId())) {
				mAdapter.getData().add(signed);
				signed = null;
			} else {
				mAdapter.getData().add(cancelledSign);
			}
			mAdapter.notifyDataSetChanged();
			checkEmptyViewVis();

			setCountText(String.valueOf(mCount + 1));
			break;
		}

	}

	private int getNoSignInCount() {
		String[] projection = new String[] { "_id" };

		String selection = "event_id = ? AND project_id = ? AND flag != 1 ";
		String[] selectionArgs = new String[] { eventId, projectId };

		Cursor cr = getActivity().getContentResolver().query(
				EventPorjectPersonnelListTable.CONTENT_URI, projection,
				selection, selectionArgs, null);
		int cnt = 0;
		if (cr != null) {
			// The size of the cursor is the count of matching rows; a null cursor yields 0.
			cnt = cr.getCount();
			cr.close();
		}
		return cnt;
	}

	@Override
	public void onDestroy() {
		try {
			// Pairs with the registration in onActivityCreated; failures are only logged.
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
