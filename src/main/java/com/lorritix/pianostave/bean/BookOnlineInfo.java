/*
 * Holds query maps, a single BookInfo and a BookInfo list. When a field is null, its getter
 * creates an empty value on first access, so the getters never return null. A setter given null
 * just makes the next getter call create a fresh value.
 */
package com.lorritix.pianostave.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookOnlineInfo {
    private List<HashMap<String, String>> querys;
	private BookInfo tBookInfo;
	private List<BookInfo> bookInfos;

	public List<HashMap<String, String>> getQuerys() {
        if (querys == null) {
            querys = new ArrayList<HashMap<String, String>>();
        }
        return querys;
    }

    public void setQuerys(List<HashMap<String, String>> querys) {
        this.querys = querys;
    }

    public BookInfo gettBookInfo() {
		if (tBookInfo == null) {
			tBookInfo = new BookInfo();
		}
		return tBookInfo;
	}

	public void settBookInfo(BookInfo tBookInfo) {
		this.tBookInfo = tBookInfo;
	}

	public List<BookInfo> getBookInfos() {
		if (bookInfos == null) {
			bookInfos = new ArrayList<BookInfo>();
		}
		return bookInfos;
	}

	public void setBookInfos(List<BookInfo> bookInfos) {
		this.bookInfos = bookInfos;
	}

}
