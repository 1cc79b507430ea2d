/*
 * Displays the recently added media in a grid and returns the path of a tapped video to the
 * caller. onCreate reads the maximum count from the intent and attaches an initially empty
 * adapter. It then asks PhotoSelectorDomain for recent items, which arrive through reccentListener
 * and fill the grid. A tap reaches onItemClick(int) through the PhotoItem callback. Long enough
 * videos are sent back with result code PHOTO_SELECTOR_RESULT_OK and the activity finishes. The
 * back button also finishes.
 */
package com.lorritix.pianostave.activity.photoselector;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.photoselector.PhotoSelectorAdapter;
import com.lorritix.pianostave.photoselector.domain.PhotoSelectorDomain;
import com.lorritix.pianostave.photoselector.model.AlbumModel;
import com.lorritix.pianostave.photoselector.model.AlbumVideoModel;
import com.lorritix.pianostave.photoselector.model.PhotoModel;
import com.lorritix.pianostave.utils.CommonUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.views.photoselector.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PhotoItem.onItemClickListener, View.OnClickListener {

    PhotoItem lastPhotoItem;
    /**
     * 表示最多只能选择图片的个数
     */
    private int MAX_IMAGE;

    /**
     * MAX_IMAGE的默认值，只能选择一张图片
     */
    public final static int SINGLE_IMAGE = 1;
    public final static int REQUEST_PHOTO = 0;
    /**
     * Successful selections are returned with this code instead of RESULT_OK, so callers must
     * compare against it.
     */
    public static int PHOTO_SELECTOR_RESULT_OK = 6000;

    /**
     * Filled from string resources in onCreate, so it stays null until an instance has been
     * created.
     */
    public static String RECCENT_PHOTO = null;

    public static final String KEY_MAX = "key_max";

    private GridView gvPhotos;
    private PhotoSelectorAdapter photoAdapter;
    private ArrayList<PhotoModel> selected;
    private PhotoSelectorDomain photoSelectorDomain;

    private final static int REQUEST_CAMERA = 1;

    /**
     * A null or empty result hides the grid. Otherwise the adapter contents are replaced and the
     * grid scrolls back to the first item.
     */
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {

        @Override
        public void onPhotoLoaded(List<PhotoModel> photos) {
            if (photos != null && photos.size() > 0) {
                gvPhotos.setVisibility(View.VISIBLE);
                photoAdapter.update(photos);
                gvPhotos.smoothScrollToPosition(0);
            } else {
                gvPhotos.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RECCENT_PHOTO = getResources().getString(R.string.recent_photos);
        // requestWindowFeature has to run before setContentView; Android throws if it is called
        // after the content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photoselector);
        // When the intent carries no extras at all, MAX_IMAGE keeps the int field default of 0,
        // not SINGLE_IMAGE.
        if (getIntent().getExtras() != null)
            //获取图片时，默认只能选择一张图片
            MAX_IMAGE = getIntent().getIntExtra(KEY_MAX, SINGLE_IMAGE);

        photoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());

        gvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
        photoAdapter = new PhotoSelectorAdapter(getApplicationContext(), new ArrayList<PhotoModel>(),
                CommonUtils.getWidthPixels(this), this, this);
        gvPhotos.setAdapter(photoAdapter);

        findViewById(R.id.bv_back_lh).setOnClickListener(this);
        // Loading is started last because the listener writes into gvPhotos and photoAdapter,
        // which must already exist and be attached.
        photoSelectorDomain.getReccent(reccentListener);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_right_lh:
                break;
            case R.id.bv_back_lh:
                finish();
                break;
        }

    }

    private void catchPicture() {

        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        CommonUtils.launchActivityForResult(this, intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void ok() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", selected);
            it.putExtras(bundle);
            setResult(RESULT_OK, it);
        }
        finish();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    public interface OnLocalAlbumListener {
        public void onAlbumLoaded(List<AlbumModel> albums);
    }

    public interface OnLocalReccentListener {
        public void onPhotoLoaded(List<PhotoModel> photos);
    }

    @Override
    public void onItemClick(int position) {
        LogUtils.println("-------------onItemClick=" + position);
        // The cast assumes every adapter item is an AlbumVideoModel; any other item type throws
        // ClassCastException.
        AlbumVideoModel albumVideoModel = (AlbumVideoModel) photoAdapter.getItem(position);
        if (albumVideoModel != null) {
            LogUtils.println("视频长度是" + albumVideoModel.getVidoTime());
            // A value of getVidoTime() below 10000 only shows an alert and keeps the screen open.
            // Anything else returns the video path under the "videoPath" extra and finishes.
            if (albumVideoModel.getVidoTime() < 10000) {
                alertMessage("所选视频不能小于10秒,请重新选择");
            } else {
                LogUtils.println(albumVideoModel.getVideoPath());
                Intent intent = new Intent();
                intent.putExtra("videoPath", albumVideoModel.getVideoPath());
                setResult(PHOTO_SELECTOR_RESULT_OK, intent);
                finish();
            }
        }
    }
}
