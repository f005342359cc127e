/*
 * Holds a page of Book objects together with a total kept as a String, plus KEY_ key names for
 * these parts.
 */
package com.evnovex.ireading.store.bean;

import com.mirezo.bean.BaseSerializable;

import java.util.ArrayList;
import java.util.List;

public class BookList extends BaseSerializable {
	public static final String KEY_BOOKLIST = "booklist";
	public static final String KEY_TOTAL = "total";
	public static final String KEY_BOOKS = "books";
	public static final String KEY_MSG = "msg";
	
	String total;
	
	/**
	 * Starts as an empty list, so it is never null; with no setter, callers add books to the list
	 * that getBooks returns, which is this same object.
	 */
	protected List<Book> books = new ArrayList<Book>();

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<Book> getBooks() {
		return books;
	}

	@Override
	public String toString() {
		return "BookList [total=" + total + ", books=" + books + "]";
	}
}
