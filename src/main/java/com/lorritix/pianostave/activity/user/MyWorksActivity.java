/*
 * Shows the user's works in two tabs: a list of uploaded works fetched from the server one page at
 * a time, and a list of local drafts read from the drafts database. Uploaded pages are requested
 * through myRecordListService from loadMore, and the replies land in myRecordListSuccess or
 * myRecordListError, which fill teacherListInfo and report the finished page to loadMoreManage.
 * Drafts are queried in initData on a background thread and handed to uiInitData on the UI thread,
 * which builds or refills the drafts adapter. isCurrentDraft records which tab is showing, and it
 * gates both reloads and empty-view updates. Deleting an uploaded work asks for confirmation,
 * calls deleteRecordService and reloads on success; deleting a draft removes its database row and
 * files, then drops it from the list.
 */
package com.lorritix.pianostave.activity.user;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.DraftsBoxAdapter;
import com.lorritix.pianostave.adapter.user.UpdataTeachetListviewAdapterSecond;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.DraftsBean;
import com.lorritix.pianostave.bean.ReCordInfo;
import com.lorritix.pianostave.bean.TeacherListInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.database.book.DraftsBoxSQLite;
import com.lorritix.pianostave.dialog.TextAlertDeleteDialog;
import com.lorritix.pianostave.dialog.find.MediaSelectDialog;
import com.lorritix.pianostave.dialog.interfaces.DialogButtonOnClick;
import com.lorritix.pianostave.iview.more.ILoadMoreView;
import com.lorritix.pianostave.manage.more.LoadMoreManage;
import com.lorritix.pianostave.service.user.iview.IDeleteRecordView;
import com.lorritix.pianostave.service.user.iview.IMyRecordListView;
import com.lorritix.pianostave.service.user.userimpl.DeleteRecordImpl;
import com.lorritix.pianostave.service.user.userimpl.MyRecordListImpl;
import com.lorritix.pianostave.service.user.userservice.DeleteRecordService;
import com.lorritix.pianostave.service.user.userservice.MyRecordListService;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: MyWorksActivity
 * @Description: 我的作品
 */
@EActivity(R.layout.activity_my_record)
public class MyWorksActivity extends BaseActivity implements IMyRecordListView, UpdataTeachetListviewAdapterSecond.ClickCallback,IDeleteRecordView ,DraftsBoxAdapter.LongClickCallback,ILoadMoreView {
	/**
	 * init(this) in initView registers this activity to receive myRecordListSuccess and
	 * myRecordListError.
	 */
	@Bean(MyRecordListImpl.class)
	MyRecordListService myRecordListService;
	@ViewById
	LinearLayout uploadFinishNull,// 上传完成空界面
			draftBoxNull;// 草稿箱空界面
	@ViewById
	Button uploaded,// 已上传
			draft_box;// 草稿箱

	@ViewById
	ImageButton close;// 关闭

	@ViewById
	ImageView divideline_bg, divideline_bg2,upload_works;//上传作品

	/**
	 * myrecordListView1 holds uploaded works and myrecordListView2 holds drafts; the tab clicks
	 * keep exactly one of them visible.
	 */
	private ListView myrecordListView1, myrecordListView2;
	private UpdataTeachetListviewAdapterSecond updataTeachetListviewAdapterSecond;
	private DraftsBoxAdapter draftsBoxAdapter;
	private MediaPlayer mPlayer;
	/**
	 * True while the drafts tab is showing. onResume then skips reloading uploaded works, and the
	 * list callbacks leave the empty views alone.
	 */
	private boolean isCurrentDraft = false;
	/**
	 * This is the same list the uploaded adapter was built over, so clearing it or adding to it,
	 * followed by notifyDataSetChanged, changes the rows on screen.
	 */
	public ArrayList<TeacherListInfo> teacherListInfo;
	boolean isrunsss = false;
	/**
	 * Page size passed to every myRecordList request.
	 */
	private int pageNum1 = 10;
	/**
	 * Each initData query replaces this list. The index from deleteLongClick and refreshData
	 * points into it.
	 */
	private ArrayList<DraftsBean> draftsList = new ArrayList<DraftsBean>();
	/**
	 * getFiles looks entries up by bare file name, reading element 1 as a book id and element 3 as
	 * a recording state.
	 */
	private HashMap<String, ArrayList<String>> lists2 = new HashMap<String, ArrayList<String>>();
	private List<ReCordInfo> lstFile = new ArrayList<ReCordInfo>();

	/**
	 * Lets draftboxClick start a drafts query only on the first opening of the tab; after that,
	 * onResume does the refreshing.
	 */
	private boolean isScorll2 = false;
	private boolean isScorll1 = false;
	private boolean isScorll12 = false;
	private TextAlertDeleteDialog textAlertDeleteDialog;
	private TextAlertDeleteDialog textLongDeleteDialog;
	/**
	 * The dialog keeps its first callback, and that callback reads this field when the user
	 * confirms. A later deleteClick therefore deletes the newly chosen id.
	 */
	public  String bookId="";
	private List<BookInfo> bookInfos;
    @Bean(DeleteRecordImpl.class)
    DeleteRecordService deleteRecordService;
    int potin=0;
    File deleteFile,deletecover;
    MediaSelectDialog mediaSelectDialog;
	@Override
	@AfterViews
	protected void initView() {
		super.initView();
		teacherListInfo = new ArrayList<>();
		myRecordListService.init(this);
        deleteRecordService.init(this);
		mPlayer = new MediaPlayer();
		myrecordListView1 = (ListView) this.findViewById(R.id.myrecordList1);
		//添加加载页面的监听事件
		loadMoreManage = new LoadMoreManage(this, this, myrecordListView1);
		myrecordListView2 = (ListView) this.findViewById(R.id.myrecordList2);
		BookSQLite bookSQLite=null;
		try{
			bookSQLite=new BookSQLite();
			// A failed query is logged and leaves bookInfos unset. The finally block closes the
			// table in either case.
			bookInfos=bookSQLite.queryBookInfos(AppSharePreference.getMachineId(), 2);
		}catch(Exception e){
			ErrorUtils.outErrorLog(e);
		}finally{
			if(bookSQLite!=null){
				bookSQLite.closeTab();
			}
		}

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});

		// The uploaded tab is the one shown at start.
		myrecordListView1.setVisibility(View.VISIBLE);
		myrecordListView2.setVisibility(View.GONE);
		updataTeachetListviewAdapterSecond = new UpdataTeachetListviewAdapterSecond(
				this, teacherListInfo,this);
		myrecordListView1.setAdapter(updataTeachetListviewAdapterSecond);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isrunsss = false;

		if (!isScorll12) {
			isScorll12 = true;
		}
		initData();
		if (!isCurrentDraft) {
			loadData();
		}
	}
    /**
     * 加载数据
     */
	public void loadData() {
		loadMoreManage.clearCurrPage();
		loadMore(1);
	}

	@Background
	public void initData() {

		DraftsBoxSQLite draftsBoxSQLite=null;
		try{
			draftsBoxSQLite = new DraftsBoxSQLite();
			draftsList = draftsBoxSQLite.queryDraftByAccountId(AppSharePreference
					.getAccountid());
		}finally{
			if(draftsBoxSQLite!=null){
				draftsBoxSQLite.closeTab();
			}
		}

		uiInitData();
	}

	@UiThread
	public void uiInitData() {
		if (isResponseResult()) {
			if (draftsBoxAdapter == null) {
				draftsBoxAdapter = new DraftsBoxAdapter(this,this,myrecordListView2, draftsList, mPlayer);
				myrecordListView2.setAdapter(draftsBoxAdapter);
			} else {
				draftsBoxAdapter.getDraftsList().clear();
				draftsBoxAdapter.getDraftsList().addAll(draftsList);
				draftsBoxAdapter.notifyDataSetChanged();
			}

			if (draftsList.size() <= 0) {
				draftBoxNull.setVisibility(View.VISIBLE);
			} else {
				draftBoxNull.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sorts entries newest first by the last-modified time of the file at each getNameString path,
	 * swapping i and j whenever i's file is newer, with both indexes covering the full range.
	 * Example: times [1,3,2] → at i=1, j=0 → [3,1,2] → at i=2, j=1 → [3,2,1].
	 */
	private void sorting(List<ReCordInfo> lstFile2) {
		for (int i = 0; i < lstFile2.size(); i++) {
			for (int j = 0; j < lstFile2.size(); j++) {
				File f1 = new File(lstFile2.get(i).getNameString());
				File f2 = new File(lstFile2.get(j).getNameString());
				if (f1.lastModified() > f2.lastModified()) {
					ReCordInfo s = lstFile2.get(i);
					ReCordInfo ss = lstFile2.get(j);
					lstFile2.remove(i);
					lstFile2.add(i, ss);
					lstFile2.remove(j);
					lstFile2.add(j, s);
				}
			}
		}
		for (int i = 0; i < lstFile.size(); i++) {
		}

	}

	/**
	 * 获取目录下所有文件
	 * 
	 * @param realpath 目录路径
	 * @param suffix 后缀名 比方说 .mp3 .png .txt 等等
	 * @param isdeep
	 *            为false时找到第一个匹配的文件后即返回
	 * @param states 录音状态
	 */
	public void getFiles(String realpath, String suffix, boolean isdeep,
			int states) {

		File realFile = new File(realpath);
		if (realFile.exists()) {
			File[] subfiles = new File(realpath).listFiles();
			for (int i = 0; i < subfiles.length; i++) {
				if (subfiles[i].isFile()) {
					// 判断后缀名是否匹配

					if (subfiles[i]
							.getPath()
							.substring(
									subfiles[i].getPath().length()
											- suffix.length()).equals(suffix)) {
						ReCordInfo file = new ReCordInfo();
						file.setNameString(subfiles[i].getPath());

						if (lists2
								.get(getFileName(file.getNameString())) != null) {
							if (Integer.parseInt(lists2.get(
									getFileName(file.getNameString())).get(3)) == states) {
								file.setState(states); // 设置录音状态
								// Finds the book whose id, as a string, equals the entry's element
								// 1. If several match, the last one's cover wins.
								for (int j = 0; j < bookInfos.size(); j++) {
									if (String.valueOf(bookInfos.get(j).bookID).equals(lists2.get(getFileName(file.getNameString())).get(1))) {
										file.setBookImg(bookInfos.get(j).bookImg);
									}
								}
								file.setCreatTime(subfiles[i].lastModified());
								lstFile.add(file);
							}
						}

						if (isdeep) {
							continue;
						} else {
							return;
						}
					}
				} else if (subfiles[i].isDirectory()) {
					// Skips hidden directories such as "/sdcard/.cache", whose path contains "/.".
					if (subfiles[i].getPath().indexOf("/.") == -1) {
						getFiles(subfiles[i].getPath(), suffix, isdeep, states);

					}
				}
			}
		}

	}

	/**
	 * 获取文件名字
	 * 
	 * @param pathandname
	 * @return 不含路径和后缀的文件名，无法解析时为null
	 */
	public String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}
	}

	@Click(R.id.close)
	public void closeClick() {
		this.finish();
	}

	@Click(R.id.uploaded)
	public void uploadedClick() {
		isCurrentDraft = false;
		draftBoxNull.setVisibility(View.GONE);
		if (mPlayer != null)
			mPlayer.reset();

		uploaded.setTextColor(this.getResources().getColor(R.color.jacinth));
		draft_box
				.setTextColor(this.getResources().getColor(R.color.thin_gray1));
		divideline_bg.setVisibility(View.VISIBLE);
		divideline_bg2.setVisibility(View.INVISIBLE);

		if (teacherListInfo.size() == 0) {
			myRecordListService.myRecordList(0, 1, pageNum1);
		}
		if (teacherListInfo.size() <= 0) {
			uploadFinishNull.setVisibility(View.VISIBLE);
		} else {
			uploadFinishNull.setVisibility(View.GONE);
		}
		myrecordListView1.setVisibility(View.VISIBLE);
		myrecordListView2.setVisibility(View.GONE);
	}

	@Click(R.id.draft_box)
	public void draftboxClick() {
		// initData runs asynchronously, so the empty-view check below sees the old draftsList.
		// uiInitData corrects it once the query returns.
		isCurrentDraft = true;

		uploadFinishNull.setVisibility(View.GONE);
		draft_box
				.setTextColor(this.getResources().getColor(R.color.jacinth));
		uploaded.setTextColor(this.getResources().getColor(R.color.thin_gray1));
		divideline_bg.setVisibility(View.INVISIBLE);
		divideline_bg2.setVisibility(View.VISIBLE);

		if (!isScorll2) {
			initData();
			isScorll2 = true;
		}
		if (draftsList.size() <= 0) {
			draftBoxNull.setVisibility(View.VISIBLE);
		} else {
			draftBoxNull.setVisibility(View.GONE);
		}
		if (draftsBoxAdapter!=null) {
		}


		myrecordListView1.setVisibility(View.GONE);
		myrecordListView2.setVisibility(View.VISIBLE);
	}


	@Click(R.id.upload_works)
	public void uploadClick() {
		// The dialog is created once and reused on later clicks.
		if (mediaSelectDialog==null) {
			mediaSelectDialog =new MediaSelectDialog(this);
		}
		mediaSelectDialog.show();
	}


	@Override
	@UiThread
	public void myRecordListSuccess(JSONObject jsonObject) {
		//当前页
		int currPage = loadMoreManage.getCurrPage();

		String state = TypeUtils.getJsonString(jsonObject, "state");
		if ("0".equals(state)) {
			JSONArray dataJsonArray = TypeUtils.getJsonArray(jsonObject, "data");
			//第一页的时候需要把列表缓存清空，然后再添加
			if (currPage == 0) {
				teacherListInfo.clear();
			}
			for (int i = 0; i < TypeUtils.getJsonArraySize(dataJsonArray); i++) {
				JSONObject singleTeacherJsonObject = TypeUtils.getJsonObject(
						dataJsonArray, i);
				TeacherListInfo teacherInfo = new TeacherListInfo();
				teacherInfo.setRecordID(TypeUtils.getJsonString(singleTeacherJsonObject, "RecordID"));
				teacherInfo.setRecordName(TypeUtils.getJsonString(singleTeacherJsonObject, "RecordName"));
				teacherInfo.setAccountName(TypeUtils.getJsonString(singleTeacherJsonObject, "AccountName"));
				teacherInfo.setRecordImage(TypeUtils.getJsonString(singleTeacherJsonObject, "RecordImage"));
				teacherInfo.setStatus(TypeUtils.getJsonString(singleTeacherJsonObject, "Status"));
				teacherInfo.setPraiseCount(TypeUtils.getJsonString(singleTeacherJsonObject, "PraiseCount"));
				teacherInfo.setCommentCount(TypeUtils.getJsonString(singleTeacherJsonObject, "CommentCount"));
				teacherInfo.setBrowseQuantity(TypeUtils.getJsonString(singleTeacherJsonObject, "BrowseQuantity"));
				teacherInfo.setFinalScore(TypeUtils.getJsonString(singleTeacherJsonObject, "FinalScore"));
				teacherInfo.setCategory(TypeUtils.getJsonString(singleTeacherJsonObject, "Category"));
				teacherInfo.setFileType(TypeUtils.getJsonString(singleTeacherJsonObject, "FileType"));
				teacherInfo.setUploadDate(TypeUtils.getJsonString(singleTeacherJsonObject, "UploadDate"));
				teacherListInfo.add(teacherInfo);
			}

			// The adapter shares teacherListInfo, so a notify is enough to show the new rows.
			if (updataTeachetListviewAdapterSecond == null) {
				updataTeachetListviewAdapterSecond = new UpdataTeachetListviewAdapterSecond(
						this, teacherListInfo,this);
			} else {
				updataTeachetListviewAdapterSecond.notifyDataSetChanged();
			}
		}

		loadMoreManage.loadMoreComplete(currPage + 1);

		// Empty views change only while the uploaded tab is showing, so a late reply cannot
		// disturb the drafts tab.
		if (!isCurrentDraft) {
			if(TypeUtils.getListSize(teacherListInfo) <= 0){
				uploadFinishNull.setVisibility(View.VISIBLE);
			} else {
				uploadFinishNull.setVisibility(View.GONE);
			}
			draftBoxNull.setVisibility(View.GONE);
		}


	}

	@Override
	@UiThread
	public void myRecordListError(String error) {
		//当前页
		int currPage = loadMoreManage.getCurrPage();
		alertMessage(error);
		if (currPage == 0 && updataTeachetListviewAdapterSecond != null) {
			teacherListInfo.clear();
			updataTeachetListviewAdapterSecond.notifyDataSetChanged();
		}

		if (!isCurrentDraft) {
			if(teacherListInfo.size() <= 0){
				uploadFinishNull.setVisibility(View.VISIBLE);
			} else {
				uploadFinishNull.setVisibility(View.GONE);
			}
			draftBoxNull.setVisibility(View.GONE);
		}


		//如果有错误，需要把当前页给加载完毕
		loadMoreManage.loadMoreComplete(currPage);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null)
			mPlayer.reset();
	}

	@Override
	public void deleteClick(String bookId2,int index) {
      //删除个人作品
		LogUtils.println("删除id"+bookId2+"----index"+index);
		bookId=bookId2;
		DialogButtonOnClick deleteRecordClick = new DialogButtonOnClick() {
			@Override
			public void buttonOnClick(String whichOne) {
				deleteRecordService.deleteRecord(bookId);

			}
		};

		if (textAlertDeleteDialog ==null  ) {
			textAlertDeleteDialog = new TextAlertDeleteDialog(MyWorksActivity.this, "请您确认是否要删除该作品，删除后所有人都无法看到该作品？",deleteRecordClick ,"删除作品","取消","删除") ;
		}
		textAlertDeleteDialog.showDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (textAlertDeleteDialog!=null&&textAlertDeleteDialog.dialogIsShow()) {
			textAlertDeleteDialog.cancelDialog();
		}
		if (mediaSelectDialog!=null&&mediaSelectDialog.isShowing()) {
			mediaSelectDialog.cancel();
		}
		if (textLongDeleteDialog!=null&&textLongDeleteDialog.dialogIsShow()) {
			textLongDeleteDialog.cancelDialog();
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}


	@Override
	@UiThread
	public void deleteRecordSuccess(JSONObject jsonObject) {
     LogUtils.println("删除个人作品成功"+jsonObject.toString());
		String state=TypeUtils.getJsonString(jsonObject, "state");
		if("0".equals(state)){
			alertMessage("删除成功");
			loadData();
		}

	}

	@Override
	@UiThread
	public void deleteRecordError(String error) {
		LogUtils.println("删除个人作品失败"+error.toString());
	}

	@Override
	public void deleteLongClick(int mypotin) {

		//删除草稿箱作品
		potin = mypotin;
		deleteFile=new File(draftsList.get(potin).getRecordFilePath());
        deletecover=new File(draftsList.get(potin).getRecordCoverPath());
        if (textLongDeleteDialog == null) {
			// deleteDraftClick is the field declared below. Field initializers run before any long
			// click can happen, so it is set by now. The dialog is reused, so potin, deleteFile
			// and deletecover are read when the user confirms, not when it is built.
			textLongDeleteDialog = new TextAlertDeleteDialog(MyWorksActivity.this, "请您确认是否要删除该作品，删除后所有人都无法看到该作品？",deleteDraftClick ,"删除作品","取消","删除") ;
		}
		textLongDeleteDialog.showDialog();

	}
	/**
	 * The draft row is matched by its recording time. The audio and cover files are deleted only
	 * if they exist, and the list is updated through refreshData after the table is closed.
	 */
	DialogButtonOnClick deleteDraftClick=new DialogButtonOnClick() {
		@Background
		@Override
		public void buttonOnClick(String whichOne) {
			if (draftsList!=null) {
				DraftsBoxSQLite draftsBoxSQLite= null;
				try {
					draftsBoxSQLite = new DraftsBoxSQLite();
					draftsBoxSQLite.deleteDraftByTime(draftsList.get(potin).getRecordTime());
					if(deleteFile.exists())
						deleteFile.delete();
					if(deletecover.exists())
						deletecover.delete();
				} finally {
					if(draftsBoxSQLite!=null){
						draftsBoxSQLite.closeTab();
					}
				}

				refreshData(potin);
			}

		}
	};
	@UiThread
	public void refreshData(int detelepotin) {
		draftsList.remove(detelepotin);
		draftsBoxAdapter.setDraftsList(draftsList);
		draftsBoxAdapter.notifyDataSetChanged();
	}



	/**
	 * Created in initView over the uploaded list with this as its ILoadMoreView. It calls loadMore
	 * with the next page number.
	 */
	LoadMoreManage loadMoreManage;

	@Override
	public void loadMore(int currPage) {
		myRecordListService.myRecordList(0,currPage,pageNum1);

	}
}
