/*
 * Lets the user pick one JPEG or PNG image from the device's media store and returns its file
 * path. onCreate starts a background task that queries images with positive width and height,
 * newest first. The task collects their paths into mImgs while advancing a progress bar. When the
 * query ends, a message to mHandler builds the GalleryAdapter on the main thread. Tapping a cell
 * with a non-empty path returns it under the "imagePath" extra with result code 0 and finishes.
 * Scroll state changes switch the adapter's isBusy flag during flings.
 */
package com.lorritix.pianostave.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorritix.pianostave.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity implements
        AbsListView.OnScrollListener {

    /**
     * Image file paths in query order; filled by the background task and handed to the adapter
     * once the query ends.
     */
    private List<String> mImgs = new ArrayList<String>();

    private ProgressDialog mProgressDialog;

    private GalleryAdapter mAdapter;

    private Context mContext;

    private GridView mGirdView;

    private int mPicsSize;

    private ImageView mImageView;

    /**
     * Set when a fling starts, so a following touch scroll knows to clear the adapter's busy flag.
     */
    private boolean isFling = false;

    private ProgressBar mPhotoloadBar;
    private ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        mContext = this;
        back = (ImageButton) findViewById(R.id.back);
        mPhotoloadBar = (ProgressBar) findViewById(R.id.photoloadbar);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        mGirdView = (GridView) findViewById(R.id.id_gridView);
        getImages();
        mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only a non-empty path is returned; a null or empty entry leaves the activity
                // open.
                if(mImgs.get(position)!=null&&!"".equals(mImgs.get(position))){
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", mImgs.get(position));
                    GalleryActivity.this.setResult(0, intent);
                    GalleryActivity.this.finish();
                }
            }
        });
        mGirdView.setOnScrollListener(this);
        System.gc();
    }


    @Override
    protected void onDestroy() {
        // Swaps in the view_null layout before the base teardown, detaching the grid and its image
        // views from the window.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    /**
     * 利用ContentProvider扫描手机中的所有图片
     */
    private void getImages() {
        // Without mounted external storage, no task runs and no adapter is ever set on the grid.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        SearchGalleryAsyncTask searchGalleryAsyncTask=new SearchGalleryAsyncTask();
        searchGalleryAsyncTask.execute("");
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isFling = false;
                mAdapter.isBusy = false;
                mAdapter.notifyDataSetChanged();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                // A touch that follows a fling clears the busy flag that fling may have set and
                // redraws the cells.
                if (isFling) {
                    mAdapter.isBusy = false;
                    mAdapter.notifyDataSetChanged();
                    isFling = false;
                }
                break;
            case SCROLL_STATE_FLING:
                isFling = true;
                // Busy is set only for a fling that starts away from both ends of the grid; a
                // fling with the first or last cell visible leaves the flag as it was.
                if (view.getFirstVisiblePosition() != 0
                        && view.getLastVisiblePosition() != view.getCount() - 1) {
                    mAdapter.isBusy = true;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    class SearchGalleryAsyncTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = GalleryActivity.this.getContentResolver();
            // 只查询jpeg和png的图片
            Cursor mCursor = mContentResolver.query(mImageUri, null,
                    "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?) and width>0 and height>0", new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A failed query still posts the message, so the grid gets an adapter over the empty
            // list.
            if (mCursor == null) {
                mHandler.sendEmptyMessage(272);
                return null;
            }
            int count = 0;
            int totalCount=mCursor.getCount();
            while (mCursor.moveToNext()) {
                // 获取图片的路径
                String path = mCursor.getString(mCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));

                File parentFile = new File(path).getParentFile();
                parentFile.getAbsolutePath();
                count+=1;
                // Progress is the share of rows read so far, as a percentage: 50 of 200 rows gives
                // 25. totalCount is above zero whenever the loop body runs, so the division is
                // defined.
                publishProgress((int)(((float)count/totalCount)*100));
                mImgs.add(path);
            }
            mCursor.close();
            mHandler.sendEmptyMessage(272);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mPhotoloadBar.setProgress(progress[0]);
        }

        @Override
        protected void onPreExecute() {

            // The bar is shown before the query starts and hidden in onPostExecute once
            // doInBackground returns.
            mPhotoloadBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            mPhotoloadBar.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there even though the task posts from its
     * background thread; the message contents are not read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            mAdapter = new GalleryAdapter(getApplicationContext(), mImgs);
            mGirdView.setAdapter(mAdapter);
        }
    };

}
