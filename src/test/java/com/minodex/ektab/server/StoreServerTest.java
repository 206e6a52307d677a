package com.minodex.ektab.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.minodex.ektab.AppTest;
import com.minodex.ektab.stubs.LocalServers;
import com.minodex.ektab.webservice.SoapClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;

/** The store stand-in's rules that the app's purchase and list paths rest on, through the app's SoapClient. */
public class StoreServerTest extends AppTest {
	SoapClient client() {
		return new SoapClient(context);
	}

	JSONObject output(String reply) throws Exception {
		return new JSONObject(reply).getJSONObject("output");
	}

	String status(String reply) throws Exception {
		return output(reply).getJSONObject("Result").getString("status");
	}

	/** The reply code; on 200 also checks the Content-Disposition header as DownloadBookTask reads it. */
	int download(String user, String password, String bookId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(LocalServers.store.downloadUrl() + "name=" + user + "&password=" + password
				+ "&book_id=" + bookId).openConnection();
		if (c.getResponseCode() == 200) {
			String[] parts = c.getHeaderFields().get("Content-Disposition").get(0).split(";");
			assertEquals("book" + bookId + ".epub", parts[1].split("=")[1]);
			assertEquals(LocalServers.store.file(bookId).length, Integer.parseInt(parts[2].split("=")[1]));
		}
		return c.getResponseCode();
	}

	String purchase(String bookId) throws Exception {
		return status(client().syncPurchases(new JSONObject("{\"User_Id\":102,\"transactionInfo\":[{\"book_Id\":\"" + bookId + "\"}]}")));
	}

	@Test
	public void paidBookNeedsVerifiedReceiptFreeBookIsGranted() throws Exception {
		assertEquals("0", status(client().loginUser("second@ektab.test", "secret2", "", "0", "", "")));
		assertEquals("failure", purchase("6"));
		assertEquals(403, download("second@ektab.test", "secret2", "6"));
		assertEquals("success", purchase("1"));
		assertEquals(200, download("second@ektab.test", "secret2", "1"));
		assertEquals(403, download("second@ektab.test", "wrong", "1"));

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String data = "{\"orderId\":\"1\",\"productId\":\"6\",\"purchaseState\":0}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		String signature = Base64.getEncoder().encodeToString(signer.sign());
		String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		assertEquals("failure", status(receipt(data.replace("\"1\"", "\"2\""), signature, key)));
		assertEquals("success", status(receipt(data, signature, key)));
		assertEquals("success", purchase("6"));
		assertEquals(200, download("second@ektab.test", "secret2", "6"));
	}

	String receipt(String data, String signature, String key) {
		SoapObject request = new SoapObject(SoapClient.namespace, "checkReceipt_ANDROID");
		request.addProperty("signed_data", data);
		request.addProperty("signature", signature);
		request.addProperty("public_key_base64", key);
		request.addProperty("product_Id", "6");
		return client().sendRequest(request, SoapClient.soapAction, SoapClient.endpointUrl);
	}

	@Test
	public void listsArePagedAndSearchMatchesAuthorIgnoringCase() throws Exception {
		JSONObject page2 = output(client().fetchNewBooks("2", "10"));
		assertEquals("14", page2.getJSONObject("Result").getString("total_books"));
		assertEquals(4, page2.getJSONArray("bookinfo").length());
		JSONArray found = output(client().searchStore("AMINA haddad", "10", "1")).getJSONArray("bookinfo");
		assertEquals(3, found.length());
		assertTrue(found.toString().contains("The Night Garden"));
	}
}
