/*
 * Lets the user choose which storage volume holds downloaded books, and saves the choice. The
 * constructor picks a start directory from the current book path and climbs to the directory just
 * below the filesystem root. It keeps that directory's readable, writable, visible subdirectories
 * as filelist before building the views. The adapter shows one row per entry and tracks the
 * checked row in selectId. The confirm button turns that row into an app-specific files path,
 * stored both in the app object and in preferences. The default button restores the default path
 * instead.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.cache.AppSharePreference;

import java.io.File;
import java.io.FileFilter;

public class BookPathDialog {

	private Context context;
	private Dialog dialog;
	private ImageButton dialogCancel;

	/**
	 * The directory being scanned; getFileList replaces it with each parent in turn.
	 */
	private File filepath;
	private File[] filelist; // 文件列表
	private ListView listView;
	/**
	 * Index into filelist of the checked row, or -1 while nothing is selected.
	 */
	private int selectId = -1;// 选中的id

	public BookPathDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.dialog);

		if (PianoApp_.getInstance().defaultBookPath
				.equals(PianoApp_.getInstance().bookPath)) { // 默认保存路径
			filepath = Environment.getExternalStorageDirectory();
		} else {
			filepath = new File(PianoApp_.getInstance().bookPath);
		}
		getFileList();

		initDialog();
	}

	private void initDialog() {
		dialog.setContentView(R.layout.dialog_book_path);
		dialog.setCanceledOnTouchOutside(false);

		dialogCancel = (ImageButton) dialog.findViewById(R.id.close);
		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog();
			}
		});

		// 存储设备
		listView = (ListView) dialog.findViewById(R.id.listView);
		BookPathAdapter adapter = new BookPathAdapter();
		listView.setAdapter(adapter);

		Button dialogMakesure = (Button) dialog.findViewById(R.id.dialogMakesure);
		Button defaultButton = (Button) dialog.findViewById(R.id.defaultButton);

		dialogMakesure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a valid selection is applied. With no selection the stored path stays
				// unchanged and the dialog just closes.
				if (selectId != -1 && filelist != null
						&& filelist.length > selectId
						&& filelist[selectId] != null) {
					context.getExternalFilesDir(null);
					// For a selected volume "/storage/sdcard1", the stored path becomes
					// "/storage/sdcard1/Android/data/<package name>/files/".
					PianoApp_.getInstance().bookPath = filelist[selectId]
							.getPath() + "/Android/data/"
							+ context.getPackageName() + "/files/";
					AppSharePreference
							.storeBookPath(PianoApp_.getInstance().bookPath);
				}
				cancelDialog();
			}
		});

		defaultButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PianoApp_.getInstance().bookPath = PianoApp_.getInstance().defaultBookPath;
				AppSharePreference
						.storeBookPath(PianoApp_.getInstance().bookPath);
				cancelDialog();
			}
		});

	}

	public void showDialog() {
		dialog.show();
	}

	public void cancelDialog() {
		dialog.cancel();
	}

	public boolean dialogIsShow() {
		return dialog.isShowing();
	}

	public void setNoCancel() {
		dialogCancel.setVisibility(View.GONE);
	}

	/**
	 * 获取sdcard文件列表
	 */
	private void getFileList() {
		// 设置一个过滤器，只要可读写且不隐藏的目录
		File[] files = filepath.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory() && !pathname.isHidden()
						&& pathname.canRead() && pathname.canWrite();
			}
		});
		// 上一级还不是根目录时，继续向上一级查找
		if (!filepath.getParentFile().getPath().equals("/")) {
			this.filepath = this.filepath.getParentFile();
			getFileList();
			return;
		} else {
			// 保存根目录下一级的目录列表
			filelist = files;
		}
	}

	class BookPathAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return filelist != null ? filelist.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return filelist[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.book_path_item, null);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			TextView textView = (TextView) view.findViewById(R.id.textView);
			checkBox.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(filelist[position].getName());

			// The entry named sdcard0 gets a fixed label. When the default path is in use and
			// nothing is selected yet, it also becomes the initial choice.
			if (filelist[position].getName().equals("sdcard0")) {
				textView.setText("手机存储");
				if (PianoApp_.getInstance().bookPath
						.equals(PianoApp_.getInstance().defaultBookPath)
						&& selectId == -1) {
					selectId = position;
				}
			} else {
				textView.setText("SD卡存储" + position);
			}

			// While nothing is selected, the first row whose path is a substring of the current
			// book path is checked and becomes selectId. After that, only the row at selectId is
			// checked.
			if (position == selectId
					|| (PianoApp_.getInstance().bookPath.contains(filelist[position]
							.getPath()) && selectId == -1)) {
				checkBox.setChecked(true);
				selectId = position;
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Redrawing the list unchecks every other row, because each row's checked
					// state is derived from selectId.
					selectId = position;
					notifyDataSetChanged();
					((CheckBox) v).setChecked(true);
				}
			});
			return view;
		}

	}
}
