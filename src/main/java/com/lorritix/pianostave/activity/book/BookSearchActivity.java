/*
 * Lets the user search books by keyword or pick a category. A non-empty trimmed keyword opens
 * BookSearchResultActivity. Tapping a category from bookSorts opens BookSearchSortResultActivity
 * with allBookInfos and that category. The clear button is visible only while the field holds
 * text.
 */
package com.lorritix.pianostave.activity.book;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.book.ClassifyListAdapter;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.BookSortInfo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_book_search)
public class BookSearchActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher, ItemClickListener<BookSortInfo> {


    @ViewById
    EditText searchEdit;
    @ViewById
    ImageButton searchButton;
    @ViewById
    ImageButton searchClear;
    @ViewById
    ListView classifyListView;

    @Extra
    ArrayList<BookSortInfo> bookSorts;
    @Extra
    ArrayList<BookInfo> allBookInfos;

    ClassifyListAdapter classifyListAdapter;

    private String searchkey;

    @AfterViews
    @Override
    public void initView() {
        // The category list appears only when bookSorts was passed; the adapter null check keeps a
        // repeat call from rebuilding it.
        if (bookSorts != null && classifyListAdapter == null) {
            classifyListAdapter = new ClassifyListAdapter(this, bookSorts, this);
            classifyListView.setAdapter(classifyListAdapter);
        }
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(this);
    }

    /**
     * Any editor action triggers a search (key events only on key-down) and is consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            searchButtonClick();
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any text, even spaces alone, shows the clear button; only the search itself trims.
        if (s.toString().length() > 0) {
            searchClear.setVisibility(View.VISIBLE);
        } else {
            searchClear.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Click(R.id.search_button)
    public void searchButtonClick() {
        // The keyword is stored trimmed, so a field holding only spaces counts as empty and is
        // rejected: "  " becomes "".
        searchkey = searchEdit.getText().toString().trim();
        if ("".equals(searchkey)) {
            alertMessage("请输入搜索内容");
        } else {
            BookSearchResultActivity_.intent(this).searchkey(searchkey).start();
        }
    }


    @Override
    public void click(BookSortInfo bookSortInfo) {
        // Both lists are needed; without allBookInfos a category tap does nothing.
        if (allBookInfos != null && bookSortInfo != null) {
            BookSearchSortResultActivity_.intent(this).bookInfoList(allBookInfos).bookSortInfo(bookSortInfo).start();
        }
    }


    @Click(R.id.search_clear)
    public void searchClearClick(){
        // Clearing the text also fires onTextChanged with empty text, which hides the button too;
        // the explicit call gives the same result directly.
        searchEdit.setText("");
        searchClear.setVisibility(View.INVISIBLE);
    }
}
