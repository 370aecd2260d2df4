package com.belvabex.sign_in.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;

/**
 * <p>
 * 查询活动数据库工具类
 * </p>
 * 
 */
public class EventDBUtil {

	/**
	 * <p>
	 * 根据Event的Id查询活动列表中的数据，并返回是否是离线活动
	 * </p>
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            活动ID
	 * @return boolean 是否是离线活动
	 */
	public static boolean checkIsOffLien(Context context, String eventId) {
		boolean result = false;
		String[] projection = { "is_off_line" };
		String where = "data_id = ? ";
		String[] whereArgs = { eventId };
		// Only the first matching row is read. The event counts as offline only when is_off_line
		// reads as exactly "1", so no row or a null cursor gives false.
		Cursor cursor = context.getContentResolver().query(EventListTable.CONTENT_URI, projection, where, whereArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The column is stored as an integer by updateEventStatus, and getString returns
				// it as text, such as "1".
				int iOffLine = cursor.getColumnIndex("is_off_line");
				String offLine = cursor.getString(iOffLine);
				if ("1".equals(offLine)) {
					result = true;
				}
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * <p>
	 * 根据Event的Id查询在线码列表中的数据条数
	 * </p>
	 */
	public static int getNodel(Context context, String eventId) {
		int dataCount = 0;
		// 获取在线码数据
		String[] projection = { "_id" };
		String where = "event_id = ? ";
		String[] whereArgs = { eventId };
		// Rows in this table are matched by event_id, while the event list table uses data_id.
		Cursor cursor = context.getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, projection, where,
				whereArgs, null);
		if (null != cursor) {
			// The result is the number of matching rows; a null cursor gives 0.
			dataCount = cursor.getCount();
			cursor.close();
		}
		return dataCount;
	}

	/**
	 * <p>
	 * 根据Event的Id查询在线码列表中的数据条数
	 * </p>
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            活动ID
	 * @return int 在线码列表中的数据条数
	 */
	public static int getPerDataCount(Context context, String eventId) {
		int dataCount = 0;
		// 获取在线码数据
		String[] projection = { "_id" };
		String where = "event_id = ? ";
		String[] whereArgs = { eventId };
		Cursor cursor = context.getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, projection, where,
				whereArgs, null);
		if (null != cursor) {
			dataCount = cursor.getCount();
			cursor.close();
		}
		return dataCount;
	}

	/**
	 * <p>
	 * 更新活动状态为离线活动
	 * </p>
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            活动ID
	 * @return int 成功更新的条数
	 */
	public static int updateEventToOffLine(Context context, String eventId) {
		return updateEventStatus(context, eventId, 1);
	}

	/**
	 * <p>
	 * 更新活动状态为在线活动
	 * </p>
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            活动ID
	 * @return int 成功更新的条数
	 */
	public static int updateEventToOnLine(Context context, String eventId) {
		return updateEventStatus(context, eventId, 0);
	}

	/**
	 * <p>
	 * 修改活动表中离线状态（0=非离线活动；1=离线活动）
	 * </p>
	 * 
	 * @param context
	 *            上下文
	 * @param eventId
	 *            活动ID
	 * @param offlineState
	 *            离线状态（0=非离线活动；1=离线活动）
	 * @return int 成功修改的条数
	 */
	private static int updateEventStatus(Context context, String eventId, int offlineState) {
		// Every row with this data_id is updated. The return value is the number of rows changed,
		// which is 0 when the id is unknown.
		String where = "data_id = ? ";
		String[] whereArgs = { eventId };
		ContentValues contentValues = new ContentValues();
		contentValues.put("is_off_line", offlineState);
		return context.getContentResolver().update(EventListTable.CONTENT_URI, contentValues, where, whereArgs);
	}
}
