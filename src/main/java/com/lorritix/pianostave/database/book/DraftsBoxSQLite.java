/*
 * Stores recording drafts in the "t_drafts" table of the database opened from PianoSQLite, with
 * each draft identified by its record time string as the primary key. The constructor opens the
 * database and creates the table when it is missing. insertDraft checks the key with
 * queryDraftByTime and then updates or inserts the row, deleteDraftByTime removes one draft, and
 * queryDraftByAccountId lists an account's drafts newest first. The five reserved columns are
 * created but never written or read here.
 */
package com.lorritix.pianostave.database.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorritix.pianostave.bean.DraftsBean;
import com.lorritix.pianostave.database.PianoSQLite;
import com.lorritix.pianostave.utils.ErrorUtils;

import java.util.ArrayList;

/**
 * 草稿箱数据库;
 */
public class DraftsBoxSQLite {
    /**
     * Set once in the constructor; it stays null if opening the database throws, because the error
     * is only logged.
     */
    public SQLiteDatabase db;
    // 表名
    private final String TableName = "t_drafts";
    //录音时间
    private final String RECORD_TIME = "record_time";
    //录音名称
    private final String RECORD_NAME = "record_name";
    //录音类型
    private final String RECORD_TYPE = "record_type";
    //录音文件地址
    private final String RECORD_FILE_PATH = "record_file_path";
    //录音时长
    private final String RECORD_DURATION = "record_duration";
    //录音封面地址
    private final String RECORD_COVER_PATH = "record_cover_path";
    //发布者用户ID
    private final String ACCOUNT_ID = "account_id";
    //上传课程ID
    private final String BOOK_ID = "book_id";
    //上传乐谱ID
    private final String STAFF_ID = "staff_id";
    //要问的问题
    private final String ASK_QUESTION = "ask_question";
    //预留字段一
    private final String READY_ONE = "ready_one";
    //预留字段二
    private final String READY_TWO = "ready_two";
    //预留字段三
    private final String READY_THREE = "ready_three";
    //预留字段四
    private final String READY_FOUR = "ready_four";
    //预留字段五
    private final String READY_FIVE = "ready_five";

    public DraftsBoxSQLite() {
        try {
            db = PianoSQLite.getInstance().openPianoSQLite();
            if (!PianoSQLite.getInstance().tabbleIsExist(TableName)) {
                // record_time is the primary key, so two drafts with the same time text cannot
                // both be stored.
                String sql = "create table if not exists " + TableName + "( "
                        + RECORD_TIME + " TEXT primary key,"
                        + RECORD_NAME + " TEXT,"
                        + RECORD_TYPE + " TEXT,"
                        + RECORD_FILE_PATH + " TEXT,"
                        + RECORD_DURATION + " TEXT,"
                        + RECORD_COVER_PATH + " TEXT,"
                        + ACCOUNT_ID + " TEXT,"
                        + BOOK_ID + " TEXT,"
                        + ASK_QUESTION + " TEXT,"
                        + READY_ONE + " TEXT,"
                        + READY_TWO + " TEXT,"
                        + READY_THREE + " TEXT,"
                        + READY_FOUR + " TEXT,"
                        + READY_FIVE + " TEXT,"
                        + STAFF_ID + " TEXT"
                        + " );";

                db.execSQL(sql);

            }

        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        }
    }

    /**
     * 保存草稿箱;
     */
    public void insertDraft(DraftsBean draftsBean) {
        try {
            ContentValues initialValues = new ContentValues();
            // Values are copied from the bean as they are; the reserved columns are not included,
            // so an update keeps whatever they already hold.
            initialValues.put(RECORD_TIME, draftsBean.getRecordTime());
            initialValues.put(RECORD_NAME, draftsBean.getRecordName());
            initialValues.put(RECORD_TYPE, draftsBean.getRecordType());
            initialValues.put(RECORD_FILE_PATH, draftsBean.getRecordFilePath());
            initialValues.put(RECORD_DURATION, draftsBean.getRecordDuration());
            initialValues.put(RECORD_COVER_PATH, draftsBean.getRecordCoverPath());
            initialValues.put(ACCOUNT_ID, draftsBean.getAccountId());
            initialValues.put(BOOK_ID, draftsBean.getBookId());
            initialValues.put(STAFF_ID, draftsBean.getStaffId());
            initialValues.put(ASK_QUESTION, draftsBean.getAskQuestion());
            // Upsert keyed on record time. If the existence check fails it reports false, and the
            // insert then meets the primary key conflict. Any exception is only logged, so the
            // caller cannot tell whether the save worked.
            if (queryDraftByTime(draftsBean.getRecordTime()))
                db.update(TableName, initialValues, RECORD_TIME + " = ?", new String[]{draftsBean.getRecordTime()});
            else
                db.insert(TableName, null, initialValues);

        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        }
    }

    // 根据录音时间判断草稿是否已存在
    private boolean queryDraftByTime(String recordTime) {
        // Reports whether a draft with this record time exists; a null cursor or a query error
        // counts as absent.
        Cursor cursor = null;
        try {
            cursor = db.query(TableName, null, RECORD_TIME + "=?", new String[]{recordTime}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 删除草稿箱;
     */
    public boolean deleteDraftByTime(String recordTime) {
        // True when a draft with that record time was deleted.
        return db.delete(TableName,
                RECORD_TIME + " = ?", new String[]{recordTime}) > 0;
    }

    /**
     * 批量查询草稿箱
     *
     * @return 结果集合
     */
    public ArrayList<DraftsBean> queryDraftByAccountId(String accountId) {
        Cursor mCursor = null;
        ArrayList<DraftsBean> drafts = new ArrayList<DraftsBean>();
        try {
            // Orders by record time compared as text, so "9" sorts ahead of "10" in this
            // descending order; the list is empty when nothing matches or the query fails.
            mCursor = db.query(TableName, null, ACCOUNT_ID + "=?", new String[]{accountId}, null, null, RECORD_TIME + " desc", null);
            while (mCursor != null && mCursor.moveToNext()) {
                DraftsBean mDraftsBean = new DraftsBean();
                mDraftsBean.setRecordTime(mCursor.getString(mCursor.getColumnIndex(RECORD_TIME)));
                mDraftsBean.setRecordName(mCursor.getString(mCursor.getColumnIndex(RECORD_NAME)));
                mDraftsBean.setRecordType(mCursor.getString(mCursor.getColumnIndex(RECORD_TYPE)));
                mDraftsBean.setRecordFilePath(mCursor.getString(mCursor.getColumnIndex(RECORD_FILE_PATH)));
                mDraftsBean.setRecordDuration(mCursor.getString(mCursor.getColumnIndex(RECORD_DURATION)));
                mDraftsBean.setRecordCoverPath(mCursor.getString(mCursor.getColumnIndex(RECORD_COVER_PATH)));
                mDraftsBean.setAccountId(mCursor.getString(mCursor.getColumnIndex(ACCOUNT_ID)));
                mDraftsBean.setBookId(mCursor.getString(mCursor.getColumnIndex(BOOK_ID)));
                mDraftsBean.setStaffId(mCursor.getString(mCursor.getColumnIndex(STAFF_ID)));
                mDraftsBean.setAskQuestion(mCursor.getString(mCursor.getColumnIndex(ASK_QUESTION)));
                drafts.add(mDraftsBean);
            }
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return drafts;
    }


    /**
     * Closes the database through the same PianoSQLite instance the constructor opened it from.
     */
    public void closeTab() {
        PianoSQLite.getInstance().closePianoSQLite();
    }
}
