/*
 * Shows a list of online books under a header view for a top book, handles unlock results that
 * arrive by broadcast, and unzips a chosen book before opening its local details screen. initView
 * wires the services, header and adapter and then requests the list. The service answers through
 * yamahaOnlineBookSuccess, which feeds both the header and the adapter. Only one unzip runs at a
 * time: the bookInfo field is set when an unzip starts and cleared on success, on error or when
 * the view is destroyed. The refresh, leave and onDestroyView hooks forward resume, pause and
 * destroy to the adapter.
 */
package com.lorritix.pianostave.fragment.book;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.book.YamahaBookLocalDetailsActivity_;
import com.lorritix.pianostave.adapter.book.OnlineBookAdapter;
import com.lorritix.pianostave.adapter.book.YamahaBookAdapter;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.dialog.book.UnlockFailDialog;
import com.lorritix.pianostave.dialog.book.UnlockSuccessDialog;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.iview.book.IBookUnZipView;
import com.lorritix.pianostave.iview.book.IYamahaBookView;
import com.lorritix.pianostave.manage.book.DownloadBookServiceManage;
import com.lorritix.pianostave.service.book.BookUnZipService;
import com.lorritix.pianostave.service.book.YamahaBookService;
import com.lorritix.pianostave.service.book.impl.BookUnZipServiceImpl;
import com.lorritix.pianostave.service.book.impl.YamahaBookServiceImpl;
import com.lorritix.pianostave.views.book.YamahaBookHeadView;
import com.lorritix.pianostave.views.book.YamahaBookHeadView_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_yamaha_book)
public class YamahaBookFragment extends BaseFragment implements IYamahaBookView, OnlineBookAdapter.ItemOnlineBookListener, IBookUnZipView {


    /**
     * onReceive treats intents carrying this action as unlock results; addBroadcastAction adds it
     * to the fragment's filter.
     */
    public final static String YAMAHAACTION = "com.lorritix.pianostave.fragment.book.YamahaBookFragment.action";

    YamahaBookAdapter yamahaBookAdapter;

    @Bean(YamahaBookServiceImpl.class)
    YamahaBookService yamahaBookService;

    YamahaBookHeadView yamahaBookHeadView;

    private BitmapLoader bitmapLoader;


    @ViewById
    ListView listView;

    @AfterViews
    @Override
    public void initView() {
        // Built before the header and adapter so that both share one loader, with R.mipmap.book_bg
        // passed as its resource argument.
        bitmapLoader=new DefaultBitmapLoader(getBaseActivity(), R.mipmap.book_bg);
        // Both services get this fragment as their callback view, so this must happen before
        // loadData sends the first request.
        yamahaBookService.init(this);

        bookUnZipService.init(this);

        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        yamahaBookHeadView= YamahaBookHeadView_.build(getBaseActivity());
        listView.addHeaderView(yamahaBookHeadView);

        // The adapter starts with a null data list; yamahaOnlineBookSuccess fills it once the
        // request returns.
        yamahaBookAdapter=new YamahaBookAdapter(getBaseActivity(),null,bitmapLoader,this);
        listView.setAdapter(yamahaBookAdapter);
        // Item events from the header go to the adapter, so the top book and the list rows are
        // handled by the same code.
        yamahaBookHeadView.setItemOnlineBookListener(yamahaBookAdapter);


        super.initView();
        loadData();
    }



    public void    loadData(){

        yamahaBookService.yamahaOnlineBook();
    }

    @Override
    protected  boolean addBroadcastAction(IntentFilter intentFilter) {
        intentFilter.addAction(YAMAHAACTION);
        return  true;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        String action=intent.getAction();
        if(YAMAHAACTION.equals(action)){
            // When the extra is missing, getIntExtra returns the default -1, which counts as a
            // failure. Codes other than 0 and -1 show no dialog.
            int code=intent.getIntExtra("code",-1);
            if(code==0){
                if(yamahaBookAdapter!=null){
                    yamahaBookAdapter.unlockSuccess();
                }
                // Each dialog is created the first time it is needed and reused for later
                // broadcasts; onDestroyView cancels it if it is showing.
                if(unlockSuccessDialog==null) unlockSuccessDialog=   new UnlockSuccessDialog(getBaseActivity(),this);
                unlockSuccessDialog.show();

            }else if(code==-1) {
                if(unlockFailDialog==null) unlockFailDialog=  new UnlockFailDialog(getBaseActivity(),this);
                unlockFailDialog.show();

            };

        }else{
            super.onReceive(context, intent);
        }
    }


    // 下载乐谱
    public void downloadBook(){
        // The null check only guards calls made before initView has created the adapter.
        if(yamahaBookAdapter!=null){
            yamahaBookAdapter.downloadBook();
        }
    }

    //重新顯示樂譜
    public void reappearBook(){
        if(yamahaBookAdapter!=null){
            yamahaBookAdapter.reappearBook();
        }
    }


    @Override
    @UiThread
    public void yamahaOnlineBookSuccess(BookInfo topBook, List<BookInfo> bookInfoList) {
        // The header is reloaded with the top book on every successful response.
        yamahaBookHeadView.loadData(topBook,bitmapLoader);

        // initView always creates the adapter, so the usual path is the else branch, which swaps
        // in the new list and redraws.
        if(yamahaBookAdapter==null){
            yamahaBookAdapter=new YamahaBookAdapter(getBaseActivity(),bookInfoList,bitmapLoader,this);
            listView.setAdapter(yamahaBookAdapter);
        }else{
            yamahaBookAdapter.setDataList(bookInfoList);
            yamahaBookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void yamahaOnlineBookError(String str) {

    }


    UnlockFailDialog unlockFailDialog;

    UnlockSuccessDialog unlockSuccessDialog;


    @Bean(BookUnZipServiceImpl.class)
    BookUnZipService bookUnZipService;

    BookInfo bookInfo;

    DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView;

    @Override
    public void unZipFiles(final BookInfo bookInfo,final DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView) {

        // A null book is ignored, and while an earlier unzip is still pending a new request only
        // shows an alert.
        if(bookInfo!=null){
            if(this.bookInfo==null){
                showLoadDataProgressDialog();
                this.bookInfo=bookInfo;
                this.itemOnlineBookView=itemOnlineBookView;
                // The result comes back through bookUnZipSuccess or bookUnZipError, and both clear
                // the pending book.
                bookUnZipService.bookUnZip(bookInfo);
            }else{
                alertMessage("上次正在解压,请稍后.");
            }
        }

    }

    @Override
    @UiThread
    public void bookUnZipSuccess(int bookResId) {
        cancelLoadDataProgressDialog();
        // The dialog is closed first in any case; if onDestroyView already cleared the pending
        // book, no activity is started.
        if(bookInfo==null) return;
        // totalTime is reset to "0" on the book object before it is handed to the details
        // activity.
        bookInfo.totalTime="0";
        YamahaBookLocalDetailsActivity_.intent(this).bookId(bookInfo.bookID).bookInfo(bookInfo).start();
        // Clearing the pending book lets the next unzipFiles call go through.
        this.bookInfo=null;
        itemOnlineBookView=null;
    }

    @Override
    @UiThread
    public void bookUnZipError(String errorMessage) {
        cancelLoadDataProgressDialog();
        if(bookInfo==null) return;
        // The book's id is removed from the adapter's list of local ids. Integer.valueOf makes
        // List.remove(Object) apply, rather than remove(int), which would treat the id as an
        // index.
        List<Integer> downListId=yamahaBookAdapter.getLocalBookeIds();
        yamahaBookAdapter.notifyDataSetChanged();
        downListId.remove(Integer.valueOf(bookInfo.bookID));
        alertMessage(errorMessage);
        this.bookInfo=null;
        itemOnlineBookView=null;

    }

    @Override
    public void refresh() {
        if(yamahaBookAdapter!=null){
            yamahaBookAdapter.resume();
        }

        super.refresh();
    }

    @Override
    public void leave() {
        if(yamahaBookAdapter!=null){
            yamahaBookAdapter.pause();
        }
        super.leave();
    }

    @Override
    public void onDestroyView() {

        // The adapter is destroyed, open dialogs are cancelled and the pending unzip is cleared,
        // so later unzip callbacks return early.
        if(yamahaBookAdapter!=null){
            yamahaBookAdapter.destroy();
        }

        if(unlockFailDialog!=null&&unlockFailDialog.isShowing()){
            unlockFailDialog.cancel();
        }

        if(unlockSuccessDialog!=null&&unlockSuccessDialog.isShowing()){
            unlockSuccessDialog.cancel();
        }

      this.bookInfo=null;
       itemOnlineBookView=null;




        super.onDestroyView();
    }
}
