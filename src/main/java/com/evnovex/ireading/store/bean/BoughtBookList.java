/*
 * Extends BookList for bought books, adding a book count and a has_next value as ints.
 */
package com.evnovex.ireading.store.bean;

import java.util.List;

public class BoughtBookList extends BookList {
	/**
	 * Hides the parent's KEY_BOOKLIST with the same "booklist" text.
	 */
	public static final String KEY_BOOKLIST = "booklist";
	public static final String KEY_COUNT = "book_count";
	public static final String KEY_NEXT = "has_next";
	
	int book_count;
	int has_next;

	/**
	 * Returns the inherited list, just as the parent does.
	 */
	@Override
	public List<Book> getBooks() {
		return books;
	}

	public int getBook_count() {
		return book_count;
	}

	public void setBook_count(int book_count) {
		this.book_count = book_count;
	}

	public int getHas_next() {
		return has_next;
	}

	public void setHas_next(int has_next) {
		this.has_next = has_next;
	}

	@Override
	public String toString() {
		// Leaves out the inherited total and prints book_count, has_next and each Book's own
		// toString.
		return "BoughtBookList [book_count=" + book_count + ", has_next=" + has_next + ", books=" + books + "]";
	}
}
