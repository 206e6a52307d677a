/*
 * Turns a JSON reply into a list of Category objects. It reads output.Result.status and, when
 * output.Category is present, each entry's category_id, category_name and book_count, then hides
 * the loading indicator.
 */
package com.minodex.ektab.store;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.minodex.ektab.util.AelUtils;

public class CategoryParser {
	/**
	 * The list is a field, so a second parseCategories call on the same parser appends to the
	 * first result.
	 */
	ArrayList categories = new ArrayList();
	Category category;
	
	public ArrayList parseCategories(String jsonData, Context context)
	{
		Log.i("JsonData", jsonData);
		// A missing output or Result object, or an entry lacking a key, throws JSONException. The
		// catch then returns the entries added so far, and hideLoading is not reached.
		try {
			JSONObject jsonReader = new JSONObject(jsonData);
			JSONObject outputObj = jsonReader.getJSONObject("output");
			JSONObject resultObj = outputObj.getJSONObject("Result");
			String statusStr = resultObj.getString("status");
			if(outputObj.has("Category"))
			{
				JSONArray jsonBookCategory = outputObj.getJSONArray("Category");

				for (int i = 0; i < jsonBookCategory.length(); i++) {

					JSONObject jsonObj = jsonBookCategory.getJSONObject(i);
					String categoryId = jsonObj.getString("category_id");
					String categoryName = jsonObj.getString("category_name");
					String categoryCount = jsonObj.getString("book_count");
					category = new Category(categoryId, categoryName, categoryCount);
					categories.add(category);

				}
			}
			AelUtils.hideLoading(context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return categories;
		
	}

}
