/*
 * Loads the store home page in two steps. The background step fetches the homepage content over
 * SOAP, and StoreFragment parses it into banners and categories. The UI step hides the loading
 * indicator and sets a new StoreAdapter on the fragment's list. Exceptions in either step are
 * printed and go no further.
 */
package com.minodex.ektab.store;

import android.os.AsyncTask;

import com.minodex.ektab.webservice.SoapClient;
import com.minodex.ektab.util.AelUtils;

public class LoadStoreTask extends AsyncTask<Void, Void, String> {
    final StoreFragment fragment;

    public LoadStoreTask(StoreFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    protected String doInBackground(Void... voids) {
    	String response = null;
        try {
            // Parsing runs here, off the UI thread, so the fragment's lists are replaced before
            // onPostExecute reads them.
            response = new SoapClient(fragment.getActivity()).fetchHomepageContent();
            fragment.parseStoreResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        try {
            AelUtils.hideLoading(fragment.getActivity());

            StoreAdapter storeAdapter = null;
            // StoreFragment creates both lists up front and parsing only replaces them, so this
            // normally passes even after a failed parse; the list then shows just the banner row.
            if (fragment.banners != null && fragment.categories != null) {
                storeAdapter = new StoreAdapter(fragment.getActivity(), fragment.banners, fragment.categories);
            }

            if (storeAdapter != null) {
                storeAdapter.notifyDataSetChanged();
                fragment.bookList.setAdapter(storeAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(response);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
