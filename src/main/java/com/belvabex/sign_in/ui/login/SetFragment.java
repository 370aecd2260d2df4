/*
 * Settings screen that shows the user's name, the app version and the cache size, clears the
 * cache, and handles logout. Clearing runs through a ClearUtil that reports back to this fragment
 * as its OnClearListener, and isClearing tracks whether a clear is running. On logout, rows in the
 * personnel table still marked dirty decide the path. With none, the three event tables are wiped
 * and the login screen opens at once. Otherwise a network connection is required, and LogInOutTask
 * uploads the pending sign-ins and cancellations before wiping; on failure it offers a forced
 * logout.
 */
package com.belvabex.sign_in.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belvabex.sign_in.Constants;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.BaseResponse;
import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.util.AppUtil;
import com.belvabex.sign_in.util.BufferSizeUtil;
import com.belvabex.sign_in.util.ClearUtil;
import com.belvabex.sign_in.util.NetUtils;

public class SetFragment extends BaseFragment implements ClearUtil.OnClearListener {
	@InjectView(R.id.set_clear_layout)
	RelativeLayout clearLayout;
	@InjectView(R.id.set_clear_size)
	TextView clearText;
	@InjectView(R.id.set_clear_progressBar)
	ProgressBar progressBar;
	@InjectView(R.id.hds_set_account)
	TextView account;
	@InjectView(R.id.tv_version)
	TextView mVersion;
	private ClearUtil clearUtil;

	/**
	 * True from onPreClear until onPostClear; close() reads it to refuse finishing the activity
	 * while a clear is running.
	 */
	private boolean isClearing = false;

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_set;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only an exact empty username falls back to the account; a null username takes the else
		// branch and is passed to setText unchanged.
		if ("".equals(Constants.getUserInfo().getUsername())) {
			account.setText(Constants.getUserInfo().getAccount());
		} else {
			account.setText(Constants.getUserInfo().getUsername());
		}

		mVersion.setText("V " + AppUtil.getVersionName(getActivity()));

		// The return value is discarded; the call is made with the external and internal cache
		// directories before getClearSize reads the size.
		BufferSizeUtil.getInstance(getActivity().getExternalCacheDir(),
				getActivity().getCacheDir());

		clearText.setText(BufferSizeUtil.getClearSize());

	}

	@OnClick(R.id.set_clear_layout)
	public void clear() {
		// A new ClearUtil is built on every click and replaces any previous reference held here.
		this.clearUtil = new ClearUtil(getActivity(), getActivity()
				.getExternalCacheDir(), getActivity().getCacheDir());

		this.clearUtil.setClearListener(this);
		this.clearUtil.execute();
	}

	@OnClick(R.id.hds_set_exit)
	public void exitAction() {
		showAlertDialog("确定退出吗?", "确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				exitout();
			}
		});
	}

	private void exitout() {

		final String[] projection = new String[] { "_id" };
		// Counts every dirty row, whatever its flag value, to decide whether anything still needs
		// uploading.
		final String selection = "dirty = 1 ";

		Cursor cursor = getActivity().getContentResolver().query(
				EventPorjectPersonnelListTable.CONTENT_URI, projection,
				selection, null, null);

		// No unsynced rows: clear local data and log out directly
		if (cursor == null || cursor.getCount() == 0) {
			// The query may return null, which is treated the same as zero dirty rows.
			if (cursor != null) {
				cursor.close();
			}
			getActivity().getContentResolver().delete(
					EventListTable.CONTENT_URI, null, null);
			getActivity().getContentResolver().delete(
					EventPorjectListTable.CONTENT_URI, null, null);
			getActivity().getContentResolver().delete(
					EventPorjectPersonnelListTable.CONTENT_URI, null, null);

			Constants.logout();
			// The result is set before the login screen opens; this path does not finish the
			// activity itself.
			getActivity().setResult(Activity.RESULT_OK);
			startActivity(LoginActivity.newIntent(getActivity()));
			return;
		}
		// Dirty rows exist, so the upload in LogInOutTask needs a connection; with no network at
		// all, logout is blocked and nothing is deleted.
		cursor.close();
		if (NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE) {
			showAlertDialog("当前无网络，无法退出");
			return;
		}
		logInOutTask();
	}

	/**
	 * Both arguments are View visibility values.
	 */
	private void setState(final int textVisibility, final int progressVisibility) {
		clearText.setVisibility(textVisibility);
		progressBar.setVisibility(progressVisibility);
	}

	public void onPreClear() {
		this.isClearing = true;

		setState(View.GONE, View.VISIBLE);
	}

	/**
	 * The size label is set to "0.00KB" directly rather than measured again after clearing.
	 */
	public void onPostClear() {
		this.clearUtil = null;

		this.isClearing = false;

		setState(View.VISIBLE, View.GONE);

		clearText.setText("0.00KB");
	}

	public void close() {
		if (this.isClearing) {
			showToast("正在清理缓存文件， 请稍后关闭");
		} else
			getActivity().finish();
	}

	private LogInOutTask mLogInOutTask;

	/**
	 * Any running task is cancelled first so that only one logout upload is active. The loading
	 * view is shown before execute, and onPostExecute hides it.
	 */
	private void logInOutTask() {
		if (mLogInOutTask != null) {
			mLogInOutTask.cancel(true);
			mLogInOutTask = null;
		}
		mLogInOutTask = new LogInOutTask(getActivity());
		showActivityLoadingView(R.string.submi_sign);
		mLogInOutTask.execute();

	}

	@Override
	public void onDestroyView() {
		// Cancelling here makes onPostExecute return early, so it never touches views or dialogs
		// after the view is gone.
		if (mLogInOutTask != null) {
			mLogInOutTask.cancel(true);
			mLogInOutTask = null;
		}
		super.onDestroyView();
	}

	private class LogInOutTask extends AsyncTask<Void, Void, Boolean> {

		private Context _context;
		/**
		 * Set by sign() or cancelSign() when they fail, and shown in the error dialog in
		 * onPostExecute.
		 */
		private String _errorMsg;

		public LogInOutTask(Context context) {
			this._context = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean success = false;

			// The && means cancelSign runs only after sign succeeds, and local data is wiped only
			// when both report success.
			if (sign() && cancelSign()) {
				_context.getContentResolver().delete(
						EventListTable.CONTENT_URI, null, null);
				_context.getContentResolver().delete(
						EventPorjectListTable.CONTENT_URI, null, null);
				_context.getContentResolver().delete(
						EventPorjectPersonnelListTable.CONTENT_URI, null, null);

				success = true;
			}
			return success;
		}

		/**
		 * Sends every dirty row with flag 1 as one JSON array of [project_id, code] pairs. For
		 * example, rows (p1,c1) and (p2,c2) become [["p1","c1"],["p2","c2"]]. A null cursor or no
		 * matching rows counts as success with no request.
		 */
		private boolean sign() {
			
			boolean success = false;

			final String[] projection = new String[] { "project_id", "code",
					"_id" };
			final String selection = "dirty = 1 AND flag = 1 ";

			Cursor cursor = _context.getContentResolver().query(
					EventPorjectPersonnelListTable.CONTENT_URI, projection,
					selection, null, null);

			StringBuffer ids = new StringBuffer();
			if (cursor == null)
				return true;
			if (cursor.getCount() == 0) {
				cursor.close();
				return true;
			}

			int iProjectId = cursor.getColumnIndex("project_id");
			int iCode = cursor.getColumnIndex("code");
			int iId = cursor.getColumnIndex("_id");

			StringBuffer buffer = new StringBuffer();
			buffer.append("[");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				String project_id = cursor.getString(iProjectId);
				String code = cursor.getString(iCode);
				String id = cursor.getString(iId);

				// A length above 1 means at least one pair follows the opening bracket, so each
				// pair except the first is preceded by a comma.
				if (buffer.length() > 1) {
					buffer.append(",");
				}

				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(id);

				buffer.append("[").append("\"").append(project_id).append("\"")
						.append(",");
				buffer.append("\"").append(code).append("\"").append("]");

				cursor.moveToNext();
			}
			buffer.append("]");
			cursor.close();

			String result = APIClient.addEventSigninDetailMore(buffer
					.toString());

			BaseResponse response;

			// Any exception from parsing or from checkResponse sets the generic format error and
			// fails the upload.
			try {
				response = new Gson().fromJson(result, BaseResponse.class);
				ResponseUtil.checkResponse(response, result);
			} catch (Exception e) {
				_errorMsg = getString(R.string.data_format_error);
				return false;
			}

			if (response.isSurcess()) {
				success = true;
			} else {
				_errorMsg = response.getMsg();
			}

			return success;
		}

		/**
		 * 取消签到
		 */
		private boolean cancelSign() {
			
			boolean success = false;

			final String[] projection = new String[] { "signin_detail_id",
					"_id" };
			final String selection = "dirty = 1 AND flag = 0 ";
			final Cursor cursor = _context.getContentResolver().query(
					EventPorjectPersonnelListTable.CONTENT_URI, projection,
					selection, null, null);

			if (cursor == null)
				return true;
			if (cursor.getCount() == 0) {
				cursor.close();
				return true;
			}

			int iSigninDetailId = cursor.getColumnIndex("signin_detail_id");
			StringBuffer buffer = new StringBuffer();
			buffer.append("[");

			boolean hasEntries = false;

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String signinDetailId = cursor.getString(iSigninDetailId);

				if (!TextUtils.isEmpty(signinDetailId)) {
					hasEntries = true;
					if (buffer.length() > 1) {
						buffer.append(",");
					}
					buffer.append("\"").append(signinDetailId).append("\"");
				}
				cursor.moveToNext();
			}
			buffer.append("]");
			cursor.close();

			if (!hasEntries)
				return true;

			String result = APIClient.delEventSigninDetailMore(buffer
					.toString());

			BaseResponse response;
			try {
				response = new Gson().fromJson(result, BaseResponse.class);
				ResponseUtil.checkResponse(response, result);
			} catch (Exception e) {
				_errorMsg = getString(R.string.data_format_error);
				return false;
			}

			if (response.isSurcess()) {
				success = true;
			} else {
				_errorMsg = response.getMsg();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (isCancelled())
				return;
			hideActivityLoadingView();

			if (!result) {
				showAlertDialog("错误信息:" + _errorMsg + "\n是否清空数据强制退出？",
						"强制退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The forced path deletes on the UI thread inside the dialog
								// click, then calls finish() instead of starting LoginActivity.
								_context.getContentResolver().delete(
										EventListTable.CONTENT_URI, null, null);
								_context.getContentResolver().delete(
										EventPorjectListTable.CONTENT_URI,
										null, null);
								_context.getContentResolver().delete(
										EventPorjectPersonnelListTable.CONTENT_URI,
										null, null);

								Constants.logout();
								getActivity().setResult(Activity.RESULT_OK);
								finish();
							}
						});
			} else {
				Constants.logout();
				getActivity().setResult(Activity.RESULT_OK);
				startActivity(LoginActivity.newIntent(getActivity()));
			}

		}
	}
}
