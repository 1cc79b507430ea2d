/*
 * Shows a full-width portrait camera preview so the user can shoot a cover photo, or chooses the
 * local-cover option, and returns the outcome to the calling screen as a result code. onCreate
 * fixes the output path, then setUpCamera opens a camera, builds the inner CameraPreview surface
 * and sizes it. The surface callbacks configure the camera and start the preview. The activity and
 * its inner class share the camera, its parameters and the previewing flag. onPause releases the
 * camera, and onResume rebuilds it, so a camera is held only while the activity is in the
 * foreground.
 */
package com.lorritix.pianostave.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.recordvideo.SaveMediaActivity;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.utils.BitMapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaCoverActivity extends BaseActivity implements OnClickListener{
	private Context context;
	private Button backButton,switchCameraButton,flashButton,coverPhotoButton,localCoverButton;
	private RelativeLayout recorderView;
	private CameraPreview cameraPreview;
	private String imagePath;
	/**
	 * Result codes that let the caller tell a captured photo (1011, with the path) from the
	 * local-cover choice (1012, with no extras).
	 */
	private int photoResultCode=1011;
	private int localCoverResultCode=1012;
	/**
	 * previewCamera is what openCamera opens; the CameraPreview constructor copies it into camera,
	 * so after setUpCamera both refer to the same device.
	 */
	private Camera previewCamera,camera;
	/**
	 * These defaults stand until configureCamera picks a supported preview size; setUpCamera sizes
	 * the surface from them.
	 */
	private int previewWidth=480;//预览界面宽度
	private int screenWidth=480;//屏幕宽度
	private int previewHeight=480;//预览界面高度
	private int screenHeight=800;//屏幕高度
	private boolean ready=false;//是否已尝试打开相机
	private boolean previewing=false;//摄像头是否正在预览
	/* 闪光图标按钮 */
	boolean flashOn=false;
	/* 相机参数 */
	private Camera.Parameters cameraParameters = null;
	/* 相机的ID */
	int cameraId=-1;
	/* 设置的分辨率的下标 */
	int resolutionIndex=-1;
	/* 手机摄像头的方向（前置或后置） */
	int facing=Camera.CameraInfo.CAMERA_FACING_BACK;
	//SurfaceView的父布局
	private RelativeLayout surfaceParent;
	/* 手机电源锁 */
	private WakeLock wakeLock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_cover);
		context=this;
		// A caller-supplied path is used only when it is non-null and non-empty; otherwise a
		// timestamped .jpg under the app's default folder is used.
		if (getIntent()!=null&&getIntent().getStringExtra("imagePath")!=null&&!"".equals(getIntent().getStringExtra("imagePath"))) {
			imagePath=getIntent().getStringExtra("imagePath");
		}else {
			imagePath=PianoApp_.getInstance().defaultBookPath+"piano/"+System.currentTimeMillis()+".jpg";
		}
		/* 得到屏幕宽高 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// On the first onResume, camera is already set by the CameraPreview built in initView, so
		// no second setup runs. After onPause has nulled camera, the camera is rebuilt here.
		if (camera == null && cameraPreview != null) {
			setUpCamera();
		}
        // 初始化WakeLock对象
        if (null == wakeLock) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The screen is kept bright while the preview is visible; the lock is released in
            // onPause, and onDestroy releases it only if it is still held.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    MediaCoverActivity.class.getSimpleName());
            wakeLock.acquire();
        }
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (cameraPreview != null) {
			cameraPreview.stopPreview();
		}
		if (camera != null) {
			// The camera is released when the activity leaves the foreground so that other apps
			// can open it; both references are cleared so that onResume knows it must reopen.
			camera.setPreviewCallback(null);
			camera.release();
		}
		camera = null;
		previewCamera = null;
        // 释放WakeLock资源
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//如果摄像头未准备好，则不处理touch事件
		if (!ready) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (cameraPreview != null) {
            cameraPreview.stopPreview();
            if (previewCamera != null) {
            	previewCamera.setPreviewCallback(null);
                previewCamera.release();
            }
            previewCamera = null;
        }
        cameraPreview = null;
        camera = null;
        // 释放WakeLock资源
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
	}
	/**
	 * 初始化视图并添加监听器
	 */
	@Override
	public void initView() {
		backButton=(Button) findViewById(R.id.back);
		switchCameraButton=(Button) findViewById(R.id.switchCamera);
		flashButton=(Button) findViewById(R.id.flashIcon);
		coverPhotoButton=(Button) findViewById(R.id.coverPhoto);
		localCoverButton=(Button) findViewById(R.id.localCover);	
		recorderView=(RelativeLayout) findViewById(R.id.recorderView);
		// Only the back button is wired here; the camera buttons get their listeners in
		// setUpCamera once a camera has opened.
		backButton.setOnClickListener(this);
		setUpCamera();
	}
    /**
     * 初始化/重置摄像头
     */
    private void setUpCamera() {
        // 打开摄像头
        boolean canGetResolution = openCamera();
        // ready becomes true even when opening fails, and in that case the activity finishes
        // anyway.
        if (!ready) {
        	ready=true;
        }
        if (!canGetResolution || previewCamera == null) {
            finish();
        } else {
            // SurfaceView设置
        	surfaceParent=(RelativeLayout) findViewById(R.id.recorder_surface_parent);
			// A camera switch calls this method again, so the old preview surface is removed
			// before the new one is added.
			if (surfaceParent != null && surfaceParent.getChildCount() > 0) {
				surfaceParent.removeAllViews();
			}
			cameraPreview = new CameraPreview(this,previewCamera);
			configureCamera();
			// The preview is rotated 90 degrees, so width and height swap: the height is
			// screenWidth times previewWidth/previewHeight. For example, a 1080-wide screen with a
			// 1280x720 preview gives 1080 × 1.778 = 1920.
			android.widget.RelativeLayout.LayoutParams layoutParams=new android.widget.RelativeLayout.LayoutParams(screenWidth,(int)(screenWidth*(previewWidth/(1.0f*previewHeight))));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			surfaceParent.addView(cameraPreview,layoutParams);
			android.widget.RelativeLayout.LayoutParams recorderViewParams=new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			// The controls start one screen width below the top, the height a square preview would
			// take.
			recorderViewParams.topMargin=screenWidth;
			recorderView.setLayoutParams(recorderViewParams);
            switchCameraButton.setOnClickListener(this);
            flashButton.setOnClickListener(this);
            coverPhotoButton.setOnClickListener(this);
            localCoverButton.setOnClickListener(this);
            // 前置摄像头不显示闪光灯图标
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                flashButton.setVisibility(View.GONE);
            } else {
                flashButton.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 尝试打开摄像头
     * 
     * @return true : 摄像头打开成功 false : 打开摄像头失败
     */
    private boolean openCamera() {
        // The result is true only when Camera.open returned without throwing.
        boolean canGetResolution = false;
        try {
            // 打开摄像头
        	int numberOfCamera=0;
            if(android.os.Build.VERSION.SDK_INT>8){
				// 获取摄像头个数
				numberOfCamera = Camera.getNumberOfCameras();
				CameraInfo cameraInfo = new CameraInfo();
				// 遍历每个摄像头
				for (int i = 0; i < numberOfCamera; i++) {
					Camera.getCameraInfo(i, cameraInfo);
					// When several cameras face the same way, the highest index wins.
					if (cameraInfo.facing == facing) {
						cameraId = i;
					}
				}
            }
        	stopPreview();
        	// Only one client can hold a camera, so the current one is released before the next is
        	// opened.
        	if (camera != null) {
        		camera.setPreviewCallbackWithBuffer(null);
				camera.release();
				camera = null;
		  	}		  	
        	if (cameraId >= 0) {
		  		// With no cameraId found, or below API 9, Camera.open() falls back to the default
		  		// camera.
		  		previewCamera = Camera.open(cameraId);
			} else {
				previewCamera = Camera.open();
			}	     
            canGetResolution = true;
        } catch (Exception e) {
            // 打开失败时返回false
        }
        return canGetResolution;
    }
	public void stopPreview() {
		if (previewing && camera != null) {
			previewing = false;
			camera.stopPreview();
		}
	}
	private void configureCamera() {
		if (camera == null) {
			finish();
		} else {
			// 设置分辨率
			List<Size> resolutionList = cameraParameters.getSupportedPreviewSizes();
			if (resolutionList != null && resolutionList.size() > 0) {
				// Ascending by height, then width: 640x480, 720x480, 1280x720 stay in that order.
				Collections.sort(resolutionList, new Comparator<Size>() {
					@Override
					public int compare(Size a, Size b) {
						return a.height != b.height ? a.height - b.height : a.width - b.width;
					}
				});
				Size previewSize = null;
				boolean hasSize=false;
				// With no manual choice, the loop keeps the last size in sorted order whose height
				// is 1080, 720 or 480: sorted by height, then width, that is the widest of the
				// tallest of these.
				if (resolutionIndex == -1) {
					// 没有指定分辨率，由程序选取（取排序后最后一个符合的尺寸）
					for (int i = 0; i < resolutionList.size(); i++) {
						Size size = resolutionList.get(i);
						if (size != null && 1080 == size.height) {
							previewSize = size;
							hasSize=true;
						}else if (size != null && 720 == size.height) {
							previewSize = size;
							hasSize=true;
						}else if (size != null && 480 == size.height) {
							previewSize = size;
							hasSize=true;
						}
					}
					//如果不存在上诉三种尺寸
					if (!hasSize) {
						// 选择中间值
						int index = resolutionList.size() / 2;
						if (index >= resolutionList.size()) {
							index = resolutionList.size() - 1;
						}
						previewSize = resolutionList.get(index);
					}
				} else {
					// 已经手动指定了分辨率
					if (resolutionIndex >= resolutionList.size()) {
						// A manual index past the end is clamped to the largest size.
						resolutionIndex = resolutionList.size() - 1;
					}
					previewSize = resolutionList.get(resolutionIndex);
				}
				if (previewSize != null) {
					previewWidth = previewSize.width;
					previewHeight = previewSize.height;				
					cameraParameters.setPreviewSize(previewWidth, previewHeight);
					// The picture size is set to the preview size so that the captured photo
					// matches what the user framed.
					cameraParameters.setPictureSize(previewWidth, previewHeight);
				}
			}
			// 竖屏预览：前后摄像头都旋转90度
			if (android.os.Build.VERSION.SDK_INT > 8) {
				camera.setDisplayOrientation(90);
				List<String> focusModes = cameraParameters.getSupportedFocusModes();
				if (focusModes != null) {
					Log.i("video", android.os.Build.MODEL);
					// Continuous-picture focus is turned on only for the listed models, and only
					// when they report support for it.
					if ((Build.MODEL.startsWith("GT-I950")
							|| Build.MODEL.endsWith("SCH-I959")
							|| Build.MODEL.endsWith("MEIZU MX3"))
							&& focusModes
									.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
						cameraParameters
								.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					} else if (focusModes
							.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					}
				}
			} else {
				camera.setDisplayOrientation(90);

			}
			// If the device rejects the full parameter set, fresh parameters are fetched and only
			// the preview size is applied; the picture size is kept only when that exact size is
			// in the supported list.
			try {
				camera.setParameters(cameraParameters);
			} catch (Exception e) {
				Parameters parameters = camera.getParameters();
				parameters.setPreviewSize(previewWidth, previewHeight);
				if (parameters.getSupportedPictureSizes().contains(camera.new Size(previewWidth, previewHeight))) {
					parameters.setPictureSize(previewWidth, previewHeight);
				}
				camera.setParameters(parameters);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back://返回
				onBackPressed();
				break;
			case R.id.switchCamera://翻转镜头
				facing = (facing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
				// 重建相机
				setUpCamera();
                // 前置摄像头不显示闪光灯图标
                if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    flashButton.setVisibility(View.GONE);
                } else {
                    flashButton.setVisibility(View.VISIBLE);
                    // The new camera comes with fresh parameters, so the torch has to be set again
                    // when flash was on before the switch.
                    if (flashOn) {
                        cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(cameraParameters);
                    }
                }
				break;
			case R.id.flashIcon://闪光灯
				// On devices without a flash, the button does nothing and flashOn keeps its value.
				if (getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
					if (flashOn) { // 原来是开，改为关
						flashOn = false;
						flashButton.setSelected(false);
						cameraParameters
								.setFlashMode(Parameters.FLASH_MODE_OFF);
					} else { // 原来是关，改为开
						flashOn = true;
						flashButton.setSelected(true);
						cameraParameters
								.setFlashMode(Parameters.FLASH_MODE_TORCH);
					}
					camera.setParameters(cameraParameters);
				}
				break;
			case R.id.coverPhoto://拍摄封面
				// takePicture stops the preview, so previewing is cleared to match. The guard
				// drops taps while a capture is already in progress, and cameraPreview receives
				// the JPEG in onPictureTaken.
				if (previewing) {
					previewing = false;
					camera.takePicture(null, null, cameraPreview);
				}
				break;
			case R.id.localCover://本地封面
				Intent saveMediaIntent=new Intent(context, SaveMediaActivity.class);
				setResult(localCoverResultCode,saveMediaIntent);
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * Owns the preview surface, binds the activity's camera to it and receives the captured JPEG;
	 * its calls to startPreview and stopPreview use its own copies, which keep the shared
	 * previewing flag in step.
	 */
	class CameraPreview extends SurfaceView implements PictureCallback,SurfaceHolder.Callback{
		private SurfaceHolder holder;
		public CameraPreview(Context context,Camera camera){
			super(context);			
			MediaCoverActivity.this.camera=camera;
			// The parameters are read once here; configureCamera and the flash code edit this copy
			// and then write it back.
			MediaCoverActivity.this.cameraParameters=MediaCoverActivity.this.camera.getParameters();
			// 安装一个Holder来接收Callback消息
			holder = this.getHolder();
			holder.addCallback(this);
			// Push-buffer surfaces are needed for camera preview on old Android versions; newer
			// ones ignore this setting.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
	        try {
	        	stopPreview();
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				// If the surface cannot be bound, the camera is released and cleared, so later
				// calls that check camera for null do nothing.
				camera.release();
				camera = null;
			}
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			try {
				if (previewing) {
					stopPreview();
				}
				// Configuration runs again here because the surface now exists; exceptions are
				// swallowed, so a failure leaves the preview stopped.
				configureCamera();
				startPreview();
				camera.autoFocus(null);
			} catch (Exception e) {
			}
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			try {				 
				this.holder.addCallback(null);				
				camera.setPreviewCallback(null);
			} catch (RuntimeException e) {
				
			}
		}
		public void startPreview() {
			 // The previewing flag makes repeated start or stop calls no-ops.
			 if (!previewing&&camera != null) {
				 previewing=true;
				 camera.startPreview();
			 }
		}
		public void stopPreview() {
			if (previewing&&camera != null) {
				previewing=false;
				camera.stopPreview();
			}
		}
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				File imageFile=new File(imagePath);  
				if (!imageFile.exists()) {
					imageFile.createNewFile();
				}
		        // data is the JPEG stream, because this object was passed as takePicture's JPEG
		        // callback.
		        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		        Bitmap bitmap2;
	            // 前置摄像头旋转270°，后置摄像头旋转90°
	            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	            	// The sensor image is landscape: 270 degrees makes front-camera shots upright,
	            	// and 90 degrees does the same for the back camera, matching the preview's
	            	// portrait display.
	            	bitmap2 = BitMapUtils.rotateBitmap(bitmap, 270);
	            } else {
	            	bitmap2 = BitMapUtils.rotateBitmap(bitmap, 90);
	            	
	            }
		        // The file is opened with append set to false, so an existing file at imagePath is
		        // overwritten.
		        FileOutputStream fileOutputStream = new FileOutputStream(imagePath,false);
		        bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		        if (!bitmap2.isRecycled()) {
		        	bitmap2.recycle();
				}
		        fileOutputStream.close();
				Intent saveMediaIntent=new Intent(context, SaveMediaActivity.class);
				saveMediaIntent.putExtra("imagePath", imagePath);
				saveMediaIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// photoResultCode lets the caller recognise a freshly taken photo.
				setResult(photoResultCode,saveMediaIntent);
				// If any step throws, the trace is printed and the activity stays open without a
				// result.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
