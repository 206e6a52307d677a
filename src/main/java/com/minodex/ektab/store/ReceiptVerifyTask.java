/*
 * Verifies in-app purchase receipts with the SOAP service, then starts the book download.
 * doInBackground sends one checkReceipt_ANDROID request per receipt. On a success reply it lets
 * Bookview parse the returned book info and replaces response with Bookview's verified response.
 * showVerificationResult runs on the UI thread: it hides the loading indicator shown in
 * onPreExecute and reads the status from the last response. On success it starts
 * BookviewDownloadTask when online, or shows a dialog that leads back to the main screen.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.webservice.SoapClient;
import com.minodex.ektab.util.AelUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ReceiptVerifyTask extends AsyncTask<Void, Void, Void> {
    String response;
    final Bookview bookView;
    ArrayList receipts = new ArrayList();
    ArrayList signatures = new ArrayList();
    ArrayList skuList = new ArrayList();
    String publicKey;

    /**
     * The three lists are read by the same index, so receipts, signatures and skuList must line up
     * entry for entry. The loop is bounded by receipts.size(), so the other two need at least that
     * many entries.
     */
    public ReceiptVerifyTask(final Bookview bookView,
            final ArrayList receipts, final ArrayList signatures,
            final ArrayList skuList, final String publicKey) {
        this.bookView = bookView;
        this.receipts = receipts;
        this.publicKey = publicKey;
        this.signatures = signatures;
        this.skuList = skuList;

        System.out.println("sku_datalist " + skuList);
        System.out.println("reciptlist " + receipts);
        System.out.println("signaturelist " + signatures);

    }

    @Override
    protected Void doInBackground(final Void... arg0) {
        // Requests go one after another, and response is overwritten on each pass, so only the
        // last receipt's outcome reaches showVerificationResult.
        for (int i = 0; i < receipts.size(); i++) {
            SoapObject request = new SoapObject(SoapClient.namespace,
                    "checkReceipt_ANDROID");
            request.addProperty("signed_data", receipts.get(i).toString());
            request.addProperty("signature", signatures.get(i).toString());
            request.addProperty("public_key_base64", publicKey);
            request.addProperty("product_Id", skuList.get(i).toString());
            response = new SoapClient(bookView).sendRequest(request,
                    SoapClient.soapAction, SoapClient.endpointUrl);
            Log.i("response", "" + response);
            
            JSONObject Result;
            try {
                Result = new JSONObject(response).getJSONObject("output");
                String status = Result.getJSONObject("Result").getString(
                        "status");

                // bookinfo is parsed before status is checked, so a reply without it goes to the
                // catch and parseBookInfo is skipped even on success.
                JSONArray bpjson = new JSONArray(Result.getString("bookinfo"));
                if (status.equalsIgnoreCase("success")) {

                    bookView.parseBookInfo(bpjson);

                    // showVerificationResult parses this replacement text for
                    // output.Result.status, so it must keep that shape.
                    response = bookView.getVerifiedResponse();
                }
                System.out.println("Response data for inapp verification::"
                        + response);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showVerificationResult(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        AelUtils.showLoading(bookView);
        super.onPreExecute();
    }

    protected void showVerificationResult(Void result) {
        Log.i("response", "response" + response);
        AelUtils.hideLoading(bookView);

        try {
            JSONObject Result = new JSONObject(response)
                    .getJSONObject("output");
            Log.i("response", "out===>" + Result.toString());
            String status = Result.getJSONObject("Result").getString("status");

            // Any status other than success, or any parse failure, leaves the screen with the
            // indicator hidden and no message.
            if (status.equalsIgnoreCase("success")) {

                bookView.buyButton.setText("  Download  ");
                if (new NetworkStatus(bookView).isOnline()) {
                    new BookviewDownloadTask(bookView).execute();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            bookView);
                    builder.setTitle(R.string.app_name)
                            .setMessage(R.string.unabletoconnect)
                            .setNegativeButton("Ok",
                                    new GoToMainListener(this)).show();
                }
            }
        } catch (Exception innerEx) {
            innerEx.printStackTrace();
        }
    }

}
