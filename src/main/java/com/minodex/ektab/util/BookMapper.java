package com.minodex.ektab.util;

import android.util.Log;

import com.minodex.ektab.highlight.BookDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds one BookDetails from a row map and appends it to bookList. Each value is cast to String,
 * so a missing key gives null and a non-String value throws ClassCastException.
 */
public class BookMapper 
{
	// store book details in BookDetail object
	public static void addBookToList(HashMap book, ArrayList bookList)
	{
		// initialize book
		BookDetails bookDetail = new BookDetails();
		
		// set book id
		bookDetail.setId((String) book.get("Book_id"));
		
		// set title
		bookDetail.setAuthor((String) book.get("title"));
		
		// set author
		bookDetail.setFilePath((String) book.get("Author"));
		
		// set category
		bookDetail.setThumbnailPath((String) book.get("Category"));
		
		// set thumbnail url
		bookDetail.setInfo((String) book.get("ThumbnailUrl"));	
		
		// set description
		bookDetail.setType((String) book.get("Description"));	
		
		// set file path
		bookDetail.setTitle((String) book.get("FilePath"));	
		
		// set file type
		bookDetail.setPublisher((String) book.get("FileType"));
		
		// set file name
		bookDetail.setDate((String) book.get("filename"));
		
		bookDetail.setDrm((String) book.get("drm"));
		
		// add book to BookList
		bookList.add(bookDetail);	
		
		 Log.i("drm from ad list", "" + book.get("drm"));
	}
}
