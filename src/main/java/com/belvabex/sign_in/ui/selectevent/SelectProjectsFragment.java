/*
 * Shows the sign-in projects of one event from a local content-provider table and switches that
 * event between online and offline sign-in. A loader queries the local projects table, its first
 * results trigger a server fetch, and SyncLocalDataTask writes the fetched rows back, which fires
 * the content observer and reloads the list. Switching offline goes changeStateForNet, then
 * AnalyticalDataTask to parse the reply, then SyncLocalPersionDataTask to store attendees and mark
 * the event offline. Switching online runs ChageToOnLine, which uploads pending offline sign-ins,
 * then pending deletions, before marking the event online. Every task field and the single
 * mHttpHandler slot cancel whatever they held before starting anew.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belvabex.sign_in.Constants;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.AddEventSigninDetailMoreResponse;
import com.belvabex.sign_in.http.net.BaseResponse;
import com.belvabex.sign_in.http.net.ChangeStateForNetRequest;
import com.belvabex.sign_in.http.net.ChangeStateForNetResponse;
import com.belvabex.sign_in.http.net.ProjectsRequest;
import com.belvabex.sign_in.http.net.ProjectsResponse;
import com.belvabex.sign_in.model.AddEventSigninDetailMore;
import com.belvabex.sign_in.model.ChangeStateModlePerson;
import com.belvabex.sign_in.model.ChangeStateModleProject;
import com.belvabex.sign_in.model.SelectProject;
import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.BaseBackTitleActivity;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.ui.base.adapter.SelectProjectsAdapter;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;
import com.belvabex.sign_in.util.EventDBUtil;
import com.belvabex.sign_in.util.ListUtil;
import com.belvabex.sign_in.util.LogUtil;
import com.belvabex.sign_in.util.NetUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * choose project how to sign in
 * 
 */
public class SelectProjectsFragment extends BaseFragment implements
		PullRefreshListView.PullRefreshListener, LoaderManager.LoaderCallbacks<Cursor> {

	@InjectView(R.id.hds_select_project_listview)
	PullRefreshListView mListView;
	@InjectView(R.id.hds_select_project_text)
	TextView mTextView;
	@InjectView(R.id.hds_select_project_btn)
	Button mButton;
	@InjectView(R.id.hds_sync_data)
	Button mSynbutton;
	@InjectView(R.id.tv_tips)
	TextView mTips;
	@InjectView(R.id.syn_text)
	TextView mSyntext;

	private SelectProjectsAdapter mAdapter;
	private String mEventId;
	private SyncLocalDataTask mSycnLocalTask;
	private SyncLocalPersionDataTask mSyncLocalPersionDataTask;
	/**
	 * The one HTTP request currently in flight from this fragment; both getProjects and
	 * changeStateForNet cancel whatever is stored here in onPreExecute and clear it in onFinish.
	 */
	private AsyncHttpResponseHandler mHttpHandler;
	private AnalyticalDataTask mAnalyticalDataTask;
	private ChageToOnLine mChageToOnLineTask;

	/**
	 * While true, every loader result triggers a server fetch of projects; both sync tasks set it
	 * false in onPostExecute, so later reloads caused by their own database writes don't fetch
	 * again.
	 */
	private boolean isNetLoad = true;
	/**
	 * Current mode of the event; taken from the arguments first, then re-read from the database in
	 * onResume and changed by the switch flows.
	 */
	private boolean isOffLine;
	/**
	 * Whether the event's attendee data has been synced; when set, the sync button and its text
	 * are hidden and setState drives the activity's sync button.
	 */
	private boolean mIsSycn;

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_select_project;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment must be created with arguments holding these three keys; getArguments() is
		// dereferenced without a null check.
		mEventId = getArguments().getString("eventId");
		isOffLine = getArguments().getBoolean("isOffLine");
		mIsSycn = getArguments().getBoolean("isSync");
		if (mIsSycn) {
			mSynbutton.setVisibility(View.GONE);
			mSyntext.setVisibility(View.GONE);
		}
		mListView.setCanRefresh(true);
		// Only pull-to-refresh is used; onLoadMore behaves like onRefresh but can't be reached
		// while load-more is off.
		mListView.setCanLoadMore(false);
		mListView.setPullRefreshListener(this);
		// The adapter starts without a cursor; onLoadFinished swaps in the loader's cursor.
		mAdapter = new SelectProjectsAdapter(getActivity(), null,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one before indexing the cursor, so list
				// position 1 reads cursor row 0.
				final int pos = position - 1;
				// The sign-in screen opens straight away in offline mode or when any network is
				// present; only online mode with no network takes the fallback branch.
				if (isOffLine
						|| NetUtils.getNetworkState(getActivity()) != NetUtils.Status.NONE) {
					Cursor cursor = mAdapter.getCursor();
					if (cursor == null || !cursor.moveToPosition(pos)) {
						return;
					}
					int idx_dataId = cursor
							.getColumnIndex("data_id");
					int idx_title = cursor
							.getColumnIndex("title");
					String dataId = cursor.getString(idx_dataId);
					String title = cursor.getString(idx_title);

					startActivity(EntranceSignActivity.getIntent(getActivity(),
							mEventId, dataId, isOffLine, title));

				} else {
					// With no network in online mode, offline sign-in is offered only if attendees
					// for this event are already stored locally.
					int count = EventDBUtil.getPerDataCount(getActivity(),
							mEventId);
					if (count <= 0) {
						showAlertDialog("当前无网络，无法执行签到！");
						return;
					}
					// The dialog answers later, so the event is marked offline first and the
					// cursor is re-read at the same position inside the click handler; if that row
					// no longer exists nothing opens.
					showAlertDialogNoCancel(
							getString(R.string.currently_no_network_link_has_the_mode_switching_for_offline_mode),
							"确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									EventDBUtil.updateEventToOffLine(
											getActivity(), mEventId);
									isOffLine = true;

									setState(isOffLine);

									Cursor cursor = mAdapter.getCursor();
									if (cursor == null
											|| !cursor.moveToPosition(pos)) {
										return;
									}
									int idx_dataId = cursor
											.getColumnIndex("data_id");
									int idx_title = cursor
											.getColumnIndex("title");
									String dataId = cursor.getString(idx_dataId);
									String title = cursor.getString(idx_title);

									startActivity(EntranceSignActivity
											.getIntent(getActivity(), mEventId,
													dataId, isOffLine, title));
								}
							});
				}
			}
		});
		// Labels and the button are set for the initial mode before the loader runs.
		setState(isOffLine);
		// The loader's first result reaches onLoadFinished, which starts the server fetch while
		// isNetLoad is still true.
		getLoaderManager().initLoader(0, null, this);
	}

	@OnClick(R.id.hds_select_project_btn)
	public void changeState() {
		if (isOffLine) {
			if (NetUtils.getNetworkState(getActivity()) != NetUtils.Status.NONE) {

				toOnLine();
			} else {
				showAlertDialog("当前无网络连接，无法切换！");
			}
		} else {
			// Blocks the switch only when both a network and local attendee data are missing;
			// either one alone is enough to go on.
			if (NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE
					&& EventDBUtil.getPerDataCount(getActivity(), mEventId) == 0) {
				showAlertDialog("当前无网络连接,无法切换!");
				return;
			}

			Cursor cursor = mAdapter.getCursor();
			if (cursor == null || cursor.getCount() == 0) {
				showAlertDialog("无签到项目");
				return;
			}

			showAlertDialog(
					getString(R.string.switch_to_offline_mode_whether_the_switch),
					"切换", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With network the attendees are downloaded first; the event is
							// marked offline once they are stored.
							if (NetUtils.getNetworkState(getActivity()) != NetUtils.Status.NONE) {
								changeStateForNet(mEventId, true, true, false);
								return;
							}
							// Reached only without a network, which the check above allows only
							// when stored attendees exist, so the event is switched using local
							// data alone.
							EventDBUtil.updateEventToOffLine(getActivity(),
									mEventId);
							isOffLine = true;
							setState(isOffLine);
						}
					});

		}
	}

	@OnClick(R.id.hds_sync_data)
	public void syncData() {
		changeStateForNet(mEventId, true, false, true);
	}

	/**
	 * Sets texts for the given mode and re-enables the button, then disables it again in online
	 * mode when no attendees are stored for the event.
	 */
	private void setState(boolean isOffLin) {
		mButton.setEnabled(true);
		if (isOffLin) {
			mTextView.setText(R.string.hds_state_off_line_modle);
			mButton.setText(R.string.hds_state_for_net);
			mTips.setText(R.string.select_project_offline_tips);
		} else {
			mTextView.setText(R.string.hds_state_net_modle);
			mButton.setText(R.string.hds_state_for_off_line);
			mTips.setText(R.string.select_project_online_tips);

			if (EventDBUtil.getPerDataCount(getActivity(), mEventId) == 0) {
				mButton.setEnabled(false);
			}
		}

		// 已同步时，只在在线模式下显示同步按钮
		if (mIsSycn && getActivity() instanceof SelectProjectsActivity) {
			((SelectProjectsActivity) getActivity())
					.setSycnButtonVis(!isOffLin);
		}

		// The mode text is made visible here, after its first value has been set.
		mTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * get net info
	 */
	private void getProjects(final boolean isShowLoading, final boolean isShowMsg) {
		// isShowLoading shows the loading view; isShowMsg only decides whether an HTTP failure
		// shows a toast, so a call with both false fails silently.
		ProjectsRequest request = new ProjectsRequest(mEventId);
		APIClient.getProjects(request, new AsyncHttpResponseHandler() {

			@Override
			protected void onPreExecute() {
				// Starting this request cancels any earlier request from this fragment, including
				// a changeStateForNet call, since both share mHttpHandler.
				HttpHanderUtil.cancel(mHttpHandler);
				mHttpHandler = this;
				if (isShowLoading) {
					showActivityLoadingView(R.string.loading);
				}
			}

			@Override
			public void onFinish() {
				mHttpHandler = null;
				mListView.onRefreshComplete(null);
				if (isShowLoading) {
					hideActivityLoadingView();
					mListView.onRefreshComplete(null);
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				ProjectsResponse response = null;
				try {
					// Both the response check and the JSON parse sit in one try, so any exception
					// from either ends with the same format-error toast and nothing stored.
					ResponseUtil.checkResponse(content);

					response = new Gson().fromJson(content,
							ProjectsResponse.class);
				} catch (Exception e) {
					showToast(R.string.data_format_error);
					return;
				}

				// Only a successful reply with data starts the local write; otherwise isNetLoad
				// stays true and the next loader result fetches again.
				if (response.isSurcess()) {
					if (response.getData() != null) {
						newSycnLocalTask(response.getData(), false);
					}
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
				if (isShowLoading || isShowMsg) {
					showToast(R.string.load_server_failure);
				}
			}
		});
	}

	/**
	 * sycn net data
	 * 
	 * @param projects
	 * @param isShowLoading
	 */
	private void newSycnLocalTask(List<SelectProject> projects,
			final boolean isShowLoading) {
		// A running write task is cancelled first, so only the newest project list is written.
		if (mSycnLocalTask != null) {
			mSycnLocalTask.cancel(true);
			mSycnLocalTask = null;
		}
		// The current session id is captured here so the background write can be skipped if the
		// logged-in session changed before it runs.
		mSycnLocalTask = new SyncLocalDataTask(getActivity(),
				Constants.getUserInfo().getHdssessid(), projects, isShowLoading,
				mEventId);
		mSycnLocalTask.execute();
	}

	private class SyncLocalDataTask extends
			AsyncTask<Void, Void, Void> {
		private List<SelectProject> _projects;
		private Context _context;
		private String _hdssessid;
		private boolean _isShowLoading;
		private String _eventId;

		public SyncLocalDataTask(Context context, String hdssessid,
				List<SelectProject> projects, boolean isShowLoading,
				String eventId) {
			_projects = projects;
			_isShowLoading = isShowLoading;
			_context = context;
			_hdssessid = hdssessid;
			_eventId = eventId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Every row gets the same sync_time, which the delete below uses to tell this batch
			// from older rows.
			List<SelectProject> projects = _projects;
			int size = projects.size();
			ContentValues[] arrayValues = new ContentValues[size];
			long sycnTime = System.currentTimeMillis();
			for (int i = 0; i < size; i++) {
				SelectProject item = projects.get(i);
				ContentValues values = new ContentValues();

				values.put("data_id", item.getId());
				values.put("created_time",
						item.getCreated_time());
				values.put("event_id", _eventId);
				values.put("title", item.getTitle());
				values.put("sync_time", sycnTime);

				arrayValues[i] = values;
			}

			// Nothing is written unless a user is still logged in with the same session id
			// captured when the task was created.
			if (Constants.hashLogin()
					&& Constants.getUserInfo().getHdssessid()
							.equals(_hdssessid)) {
				int count = _context.getContentResolver().bulkInsert(
						EventPorjectListTable.CONTENT_URI, arrayValues);
				LogUtil.d("testdata", "add EventListTable : " + count);
				// Removes this event's rows stamped before this batch, dropping projects the
				// server no longer returns; e.g. old rows at 1000 and new rows at 2000 leave only
				// the 2000 rows. An empty list inserts nothing and deletes all of the event's
				// projects.
				count = _context
						.getContentResolver()
						.delete(EventPorjectListTable.CONTENT_URI,
								"sync_time < ? AND event_id = ?",
								new String[] { String.valueOf(sycnTime),
										_eventId });

				LogUtil.d("testdata", "del EventListTable : " + count);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			final SelectProjectsFragment f = SelectProjectsFragment.this;
			// Set before the list refresh ends so the reload caused by the write doesn't fetch
			// from the server again.
			f.isNetLoad = false;

			f.mListView.onRefreshComplete(null);
		}
	}

	private class SyncLocalPersionDataTask extends
			AsyncTask<Void, Void, Void> {
		private List<ChangeStateModleProject> _projects;
		private Context _context;
		private String _hdssessid;
		private boolean _isShowLoading;
		private String _eventId;
		private boolean _isChageOffLine;
		private boolean _isSyncOffData;

		public SyncLocalPersionDataTask(Context context, String hdssessid,
                                        List<ChangeStateModleProject> projects, boolean isShowLoading,
                                        String eventId, boolean isChageOffLine, boolean isSyncOffData) {
			_projects = projects;
			_isShowLoading = isShowLoading;
			_context = context;
			_hdssessid = hdssessid;
			_eventId = eventId;
			_isChageOffLine = isChageOffLine;
			_isSyncOffData = isSyncOffData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Attendees are written project by project; all projects share one sync_time stamp.
			List<ChangeStateModleProject> projects = _projects;
			int size = projects.size();
			long sycnTime = System.currentTimeMillis();
			for (int i = 0; i < size; i++) {
				ChangeStateModleProject item = projects.get(i);
				List<ChangeStateModlePerson> list = item.getDetail();
				// A project with no attendees is skipped entirely, so its previously stored
				// attendee rows are neither replaced nor deleted.
				if (ListUtil.isEmpty(list)) {
					continue;
				}
				ContentValues[] arrayValues = new ContentValues[list.size()];
				for (int j = 0; j < list.size(); j++) {
					ChangeStateModlePerson person = list.get(j);
					ContentValues values = new ContentValues();

					values.put("event_id", _eventId);
					values.put("project_id", item.getId());
					values.put("data_id", person.getId());
					values.put("code", person.getCode());
					values.put("name", person.getName());
					values.put("ticket_name", person.getTicket_name());
					values.put("order_id", person.getOrder_id());
					values.put("signin_detail_id",
							person.getSignin_detail_id());
					values.put("telphone", person.getTelphone());
					values.put("headimg", person.getHeadimg());
					values.put("email", person.getEmail());
					values.put("flag", person.getFlag());
					values.put("sync_time", sycnTime);
					values.put("signin_time", person.getSign_time());
					values.put("identity_card",
							person.getIdentity_card());
					values.put("card_type", person.getCard_type());
					values.put("gender", person.getGender());

					arrayValues[j] = values;
				}
				if (Constants.hashLogin()
						&& Constants.getUserInfo().getHdssessid()
								.equals(_hdssessid)) {
					int count = _context.getContentResolver().bulkInsert(
							EventPorjectPersonnelListTable.CONTENT_URI,
							arrayValues);
					LogUtil.d("testdata", "add EventPorjectPersonnelListTable : "
							+ count);

					// The delete is scoped to this event and project, so stale attendees of one
					// project are removed without touching other projects.
					String where = "sync_time < ? AND event_id = ? AND project_id = ? ";
					String[] selectionArgs = new String[] {
							String.valueOf(sycnTime), _eventId, item.getId() };

					count = _context.getContentResolver().delete(
							EventPorjectPersonnelListTable.CONTENT_URI, where,
							selectionArgs);

					LogUtil.d("testdata", "del EventPorjectPersonnelListTable : "
							+ count);
				}
			}

			if (_isChageOffLine) {
				// The event is marked offline in the database here, before onPostExecute updates
				// the fragment's own state and labels.
				EventDBUtil.updateEventToOffLine(getActivity(), _eventId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			final SelectProjectsFragment f = SelectProjectsFragment.this;

			// isNetLoad is cleared and the refresh ended even when the task was cancelled; the UI
			// changes below are skipped in that case.
			f.isNetLoad = false;
			f.mListView.onRefreshComplete(null);
			if (isCancelled()) {
				return;
			}
			// The loading view opened by changeStateForNet stays up through parsing and storing
			// and is hidden here once attendees are written.
			if (_isShowLoading) {
				f.hideActivityLoadingView();
			}

			// Same button rule as setState, recomputed now that attendees may have been stored.
			if (!f.isOffLine
					&& EventDBUtil.getPerDataCount(f.getActivity(), f.mEventId) == 0) {
				f.mButton.setEnabled(false);
			} else {
				f.mButton.setEnabled(true);
			}

			if (_isChageOffLine) {
				f.showAlertDialog("切换离线签到成功");
				f.isOffLine = true;
				f.setState(f.isOffLine);
			}

			if (_isSyncOffData) {
				f.showAlertDialog("同步离线签到数据成功");
			}
		}
	}

	private class AnalyticalDataTask extends
			AsyncTask<Void, Void, ChangeStateForNetResponse> {

		/**
		 * The raw reply body from changeStateForNet; it is parsed on the background thread so
		 * large attendee lists don't block the UI.
		 */
		private String _content;
		private boolean _isShowLoading;
		private boolean _isChageOffLine;
		private boolean _isSyncOffData;

		public AnalyticalDataTask(Context context, String content,
                                  boolean isShowLoading, boolean isChageOffLine, boolean isSyncOffData) {
			_content = content;
			_isShowLoading = isShowLoading;
			_isChageOffLine = isChageOffLine;
			_isSyncOffData = isSyncOffData;
		}

		@Override
		protected ChangeStateForNetResponse doInBackground(Void... params) {
			ChangeStateForNetResponse response = null;
			try {
				response = new Gson().fromJson(_content,
						ChangeStateForNetResponse.class);
			} catch (Exception e) {
				// A parse failure is logged and yields null, which onPostExecute turns into a
				// format-error toast.
				LogUtil.w(e);
			}

			return response;
		}

		@Override
		protected void onPostExecute(ChangeStateForNetResponse response) {
			final SelectProjectsFragment f = SelectProjectsFragment.this;

			f.mListView.onRefreshComplete(null);

			if (isCancelled()) {
				return;
			}

			if (response == null) {
				if (_isShowLoading) {
					f.hideActivityLoadingView();
				}
				f.showToast(R.string.data_format_error);
				return;
			}

			// With data, hiding the loading view passes to SyncLocalPersionDataTask; with no data
			// it is hidden here. In both cases the event is marked synced.
			if (response.isSurcess()) {
				if (response.getData() != null) {
					f.syncLocalPersionDataTask(response.getData(),
							_isShowLoading, _isChageOffLine, _isSyncOffData);

					f.mSynbutton.setVisibility(View.GONE);
					f.mSyntext.setVisibility(View.GONE);
				} else {
					if (_isShowLoading) {
						f.hideActivityLoadingView();
					}
				}
				updateSycnView();
			} else {
				if (response.getMsg() != null) {
					f.showMessage(response.getMsg());
				}

				if (_isShowLoading) {
					f.hideActivityLoadingView();
				}
			}
		}

		// 更新界面
		private void updateSycnView() {
			// Runs once per fragment: after mIsSycn is set, later successes return straight away.
			final SelectProjectsFragment f = SelectProjectsFragment.this;

			if (f.mIsSycn) {
				return;
			}

			f.mIsSycn = true;

			// Shows the title bar's right button, but only when the host is a
			// BaseBackTitleActivity.
			if (f.getActivity() != null
					&& f.getActivity() instanceof BaseBackTitleActivity) {
				((BaseBackTitleActivity) f.getActivity()).getTitleBar()
						.setRightBtnStatus(View.VISIBLE);
			}

			f.mSynbutton.setVisibility(View.GONE);
			f.mSyntext.setVisibility(View.GONE);

			// Marks the event row, matched by its data_id equal to this event id, as synced in the
			// events table.
			ContentValues values = new ContentValues();
			values.put("is_sync", 1);
			String where = "data_id = ? ";
			String[] selectionArgs = new String[] { f.mEventId };
			f.getActivity()
					.getContentResolver()
					.update(EventListTable.CONTENT_URI, values, where,
							selectionArgs);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loads only this event's projects, with no sort order given, so row order is left to the
		// provider.
		String[] projection = { "_id",
				"data_id",
				"event_id",
				"title",
				"created_time" };
		String selection = "event_id = ?";

		String[] selectionArgs = { mEventId };

		return new CursorLoader(getActivity(),
				EventPorjectListTable.CONTENT_URI, projection, selection,
				selectionArgs, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Swap the loader results into the adapter
		mAdapter.swapCursor(cursor);
		// Only results that arrive while isNetLoad is true fetch from the server; the loading view
		// is shown only in online mode.
		if (isNetLoad) {
			getProjects(!isOffLine, false);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Blank out the loader results from the adapter
		mAdapter.swapCursor(null);
	}

	@Override
	public void onRefresh() {
		// Offline mode never contacts the server on pull; it just ends the refresh animation.
		if (!isOffLine) {
			getProjects(false, true);
		} else {
			mListView.onRefreshComplete(null);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isOffLine) {
			getProjects(false, true);
		} else {
			mListView.onRefreshComplete(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The loader is restarted on each resume, and the mode is re-read from the database so the
		// UI follows the stored state.
		getLoaderManager().restartLoader(0, null, this);
		getActivity().getContentResolver().registerContentObserver(
				EventPorjectListTable.CONTENT_URI, false, mDbObs);
		isOffLine = EventDBUtil.checkIsOffLien(getActivity(), mEventId);
		setState(isOffLine);

	}

	@Override
	public void onPause() {
		super.onPause();
		// The observer is registered only between onResume and onPause, so changes made while
		// paused don't restart the loader.
		getActivity().getContentResolver().unregisterContentObserver(mDbObs);
	}

	/**
	 * The Handler is created with the fragment, so onChange runs on that thread; each change to
	 * the projects table restarts the loader.
	 */
	private ContentObserver mDbObs = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getLoaderManager().restartLoader(0, null,
					SelectProjectsFragment.this);
		}
	};

	@Override
	public void onDestroyView() {
		// The request and every task are cancelled before the view is destroyed so their callbacks
		// don't reach views that no longer exist.
		HttpHanderUtil.cancel(mHttpHandler);
		if (mSycnLocalTask != null) {
			mSycnLocalTask.cancel(true);
			mSycnLocalTask = null;
		}
		if (mSyncLocalPersionDataTask != null) {
			mSyncLocalPersionDataTask.cancel(true);
			mSyncLocalPersionDataTask = null;
		}
		if (mAnalyticalDataTask != null) {
			mAnalyticalDataTask.cancel(true);
			mAnalyticalDataTask = null;
		}
		if (mChageToOnLineTask != null) {
			mChageToOnLineTask.cancel(true);
			mChageToOnLineTask = null;
		}
		super.onDestroyView();
	}

	/**
	 * get net info
	 */
	public void changeStateForNet(String eventId,
			final boolean isShowLoading, final boolean isChageOffLine,
			final boolean isSyncOffData) {
		// Callers pass (true, true, false) to switch offline, (true, false, true) to sync, and
		// (false, false, false) to refresh silently after returning online.
		ChangeStateForNetRequest request = new ChangeStateForNetRequest(eventId);
		APIClient.changeStateForNet(request, new AsyncHttpResponseHandler() {
			String _msg = null;
			boolean _isSuccess;

			@Override
			protected void onPreExecute() {
				// Shares the single request slot with getProjects, so starting this cancels any
				// project fetch in flight.
				HttpHanderUtil.cancel(mHttpHandler);
				mHttpHandler = this;

				if (isShowLoading) {
					showActivityLoadingView(R.string.sync_ing);
				}
			}

			@Override
			public void onFinish() {
				mHttpHandler = null;
				mListView.onRefreshComplete(null);

				// 失败隐藏菊花
				if (isShowLoading && !_isSuccess) {
					// On success the loading view is left open for AnalyticalDataTask and
					// SyncLocalPersionDataTask to close; it is hidden here only when no success
					// callback ran.
					hideActivityLoadingView();
				}

				if (!TextUtils.isEmpty(_msg)) {
					showAlertDialog(_msg);
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Any HTTP success counts here, even if the body later fails to parse;
				// AnalyticalDataTask handles that case and hides the loading view itself.
				_isSuccess = true;
				newAnalyticalDataTask(content, isShowLoading, isChageOffLine,
						isSyncOffData);
			}

			@Override
			public void onError(String errorInfo) {
				showToast(errorInfo);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showAlertDialog("网络异常,请稍后重试!");
			}
		});
	}

	private void newAnalyticalDataTask(String content,
			final boolean isShowLoading, final boolean isChageOffLine,
			boolean isSyncOffData) {
		// Cancelling the previous parse task means only the latest reply goes on to be stored.
		if (mAnalyticalDataTask != null) {
			mAnalyticalDataTask.cancel(true);
			mAnalyticalDataTask = null;
		}
		mAnalyticalDataTask = new AnalyticalDataTask(getActivity(), content,
				isShowLoading, isChageOffLine, isSyncOffData);
		mAnalyticalDataTask.execute();
	}

	private void syncLocalPersionDataTask(
			List<ChangeStateModleProject> projects,
			final boolean isShowLoading, boolean isChageOffLine,
			boolean isSyncOffData) {
		// The session id is captured at creation, as in newSycnLocalTask, so the write is skipped
		// if the login changed.
		if (mSyncLocalPersionDataTask != null) {
			mSyncLocalPersionDataTask.cancel(true);
			mSyncLocalPersionDataTask = null;
		}

		mSyncLocalPersionDataTask = new SyncLocalPersionDataTask(getActivity(),
				Constants.getUserInfo().getHdssessid(), projects,
				isShowLoading, mEventId, isChageOffLine, isSyncOffData);
		mSyncLocalPersionDataTask.execute();
	}

	private void toOnLine() {
		// A running switch task is cancelled before a new one starts.
		if (mChageToOnLineTask != null) {
			mChageToOnLineTask.cancel(true);
			mChageToOnLineTask = null;
		}
		mChageToOnLineTask = new ChageToOnLine(getActivity(), mEventId);
		mChageToOnLineTask.execute();
	}

	private class ChageToOnLine extends AsyncTask<Void, Void, Boolean> {

		private String _eventId;
		private Context _context;
		private String _errorMsg;

		public ChageToOnLine(Context context, String eventId) {
			_eventId = eventId;
			_context = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// 先 上传离线签到的记录
			boolean isUploaded = submit(true);
			// 再 删除离线取消签到的记录（上一步失败则不执行）
			boolean isDeleted = isUploaded && submit(false);

			// Example: uploads succeed and deletions fail, so the result is false and the event
			// stays offline; the uploaded rows are already marked clean and are not sent again on
			// retry.
			return isUploaded && isDeleted;
		}

		/**
		 * @param isUpload
		 *            true: 上传签到; false: 删除签到
		 */
		private boolean submit(boolean isUpload) {
			// Works on this event's rows with dirty = 1: those with flag 1 are uploaded as
			// sign-ins and those with flag 0 are sent as deletions.
			String[] projection = {
					"project_id",
					"code",
					"signin_detail_id",
					"_id" };
			String where = isUpload ? " = 1 " : " = 0 ";
			String selection = "event_id = ? AND dirty = 1 AND flag" + where;

			String[] selectionArgs = new String[] { _eventId };

			Cursor cursor = _context.getContentResolver().query(
					EventPorjectPersonnelListTable.CONTENT_URI, projection,
					selection, selectionArgs, null);

			List<String> codeList = new ArrayList<String>();
			List<String> idList = new ArrayList<String>();

			// A null or empty cursor counts as nothing pending and returns success.
			if (cursor == null) {
				return true;
			}

			if (cursor.getCount() == 0) {
				cursor.close();
				return true;
			}

			int idx_pid = cursor
					.getColumnIndex("project_id");
			int idx_code = cursor
					.getColumnIndex("code");
			int idx_signinId = cursor
					.getColumnIndex("signin_detail_id");
			int idx_id = cursor.getColumnIndex("_id");

			// Builds the JSON array by hand: uploads give [["p1","c1"],["p2","c2"]] and deletions
			// give ["s1","s2"]; the length check above 1 adds a comma before every item after the
			// first.
			StringBuffer sb = new StringBuffer();
			boolean isHasSend = false;
			sb.append("[");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String pid = cursor.getString(idx_pid);
				String code = cursor.getString(idx_code);
				String signinId = cursor.getString(idx_signinId);

				// Every queried row is kept, including rows left out of the payload, so all of
				// them get dirty = 0 below.
				codeList.add(code);
				idList.add(cursor.getString(idx_id));

				if (isUpload) {
					if (!TextUtils.isEmpty(code)) {
						isHasSend = true;
						if (sb.length() > 1) {
							sb.append(",");
						}
						sb.append("[").append("\"").append(pid).append("\"")
								.append(",").append("\"").append(code)
								.append("\"").append("]");
					}
				} else {
					if (!TextUtils.isEmpty(signinId)) {
						isHasSend = true;
						if (sb.length() > 1) {
							sb.append(",");
						}
						sb.append("\"").append(signinId).append("\"");
					}
				}
				cursor.moveToNext();
			}
			sb.append("]");

			cursor.close();

			// When no row had a code or sign-in id, nothing is sent and success is returned, so
			// those rows keep dirty = 1.
			if (!isHasSend) {
				return true;
			}
			String response;
			if (isUpload) {
				// These calls block and return the reply body, so submit must run off the main
				// thread, as it does in doInBackground.
				response = APIClient.addEventSigninDetailMore(sb.toString());
			} else {
				response = APIClient.delEventSigninDetailMore(sb.toString());
			}

			List<AddEventSigninDetailMore> modleList = null;

			if (isUpload) {
				AddEventSigninDetailMoreResponse responseModle = null;

				try {
					responseModle = new Gson().fromJson(response,
							AddEventSigninDetailMoreResponse.class);
					ResponseUtil.checkResponse(responseModle, response);
				} catch (Exception e) {
					_errorMsg = getString(R.string.data_format_error);
					return false;
				}

				// A status of "2" is accepted the same as success; any other failure keeps its
				// server message and stops before rows are marked clean.
				if (!responseModle.isSurcess()
						&& !"2".equals(responseModle.getStatus())) {
					_errorMsg = responseModle.getMsg();
					return false;
				}

				modleList = responseModle.getData();
			} else {
				BaseResponse responseModle = null;
				try {
					responseModle = new Gson().fromJson(response,
							BaseResponse.class);
					ResponseUtil.checkResponse(responseModle, response);
				} catch (Exception e) {
					_errorMsg = getString(R.string.data_format_error);
					return false;
				}

				if (!responseModle.isSurcess()) {
					_errorMsg = responseModle.getMsg();
					return false;
				}
			}

			// Rows are marked clean only after the server accepted the batch.
			for (int i = 0; i < codeList.size(); i++) {
				String code = codeList.get(i);
				// Each queried row is marked clean by its own _id.
				String idSelection = "_id = ? ";
				String[] selectvalues = new String[] { idList.get(i) };
				ContentValues value = new ContentValues();
				value.put("dirty", 0);
				if (isUpload) {
					// Each returned entry is matched to a row by code and removed once used, so
					// two rows with the same code take two successive entries; the loop breaks
					// right after the removal.
					if (!ListUtil.isEmpty(modleList)) {
						for (AddEventSigninDetailMore addEventSigninDetailMore : modleList) {
							if (TextUtils.isEmpty(addEventSigninDetailMore
									.getCode())) {
								continue;
							}

							if (addEventSigninDetailMore.getCode().equals(code)) {
								value.put(
										"signin_detail_id",
										addEventSigninDetailMore
												.getSignin_detail_id());
								modleList.remove(addEventSigninDetailMore);
								break;
							}
						}
					}
				} else {
					// A deleted sign-in loses its server id locally.
					value.put("signin_detail_id",
							"");
				}
				_context.getContentResolver().update(
						EventPorjectPersonnelListTable.CONTENT_URI, value,
						idSelection, selectvalues);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mListView.onRefreshComplete(null);

			if (isCancelled()) {
				return;
			}

			// The event is marked online, the UI updated, and attendees are downloaded again
			// silently before the success dialog is shown.
			if (result) {// true : isUpLoad 成功
				EventDBUtil.updateEventToOnLine(getActivity(), _eventId);
				isOffLine = false;

				setState(isOffLine);
				changeStateForNet(_eventId, false, false, false);
				showAlertDialog(_context
						.getString(R.string.restore_the_online_mode_successfully));
			} else {
				// The toast shows the message submit saved when it failed.
				showToast(_errorMsg);
			}
		}
	}
}
