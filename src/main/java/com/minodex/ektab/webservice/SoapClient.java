/*
 * Wraps the bookstore's SOAP 1.1 web service, with one method for each remote operation. Each
 * method builds a SoapObject named after the operation, adds the arguments as string or int
 * properties, and passes it to sendRequest with the shared namespace, action and endpoint.
 * sendRequest catches every failure and returns null, and the response is handed back as the text
 * of its first value. Most callers then call toString on that result, so a null response throws,
 * is caught and comes back to the caller as null.
 */
package com.minodex.ektab.webservice;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapClient {
	public static String namespace = "urn:Ektab";

	public static String endpointUrl = "https://www.bookstore.example/sites/all/modules/custom_soap/soap-server_v2.php";
	/**
	 * The same action string goes with every call; the server tells operations apart by the
	 * request element name given to each SoapObject.
	 */
	public static String soapAction = "NAMESPACE/METHOD_NAME";

	/**
	 * Kept from the constructor but not read by any method here.
	 */
	Context context;

	public SoapClient(Context context) {

		this.context = context;
	}

	/**
	 * Unlike the other calls, nothing is caught here; a failed request returns null.
	 */
	public String fetchCategories() {
		SoapObject request = new SoapObject(namespace, "GetCategories");
		Log.i("request", "" + request.toString());
		String data = sendRequest(request, soapAction, endpointUrl);
		System.out.println("Response data::" + data);
		return data;
	}

	public String fetchUserBooks(int userId) {
		String data = null;
		try {
			SoapObject request = new SoapObject(namespace, "userBooks");
			request.addProperty("userId", userId);
			// userId is sent as an int property, while the other calls pass their ids as strings.
			data = sendRequest(request, soapAction, endpointUrl).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	public String fetchDataSync(int userId, String bookId) {
		String data = null;
		try {
			SoapObject request = new SoapObject(namespace, "GetDataSync");
			request.addProperty("userId", userId);
			request.addProperty("bookId", bookId);
			data = sendRequest(request, soapAction, endpointUrl).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public String updateDataSync(String dataToBeSynced) {
		String data = null;
		try {
			SoapObject request = new SoapObject(namespace, "UpdateDataSync");
			request.addProperty("jsonData", dataToBeSynced);
			// A null argument throws here and is caught before any request is sent, giving null.
			System.out.println("test" + dataToBeSynced.toString());
			data = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("test" + data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * page and size go as strings exactly as given; no range or number check is made.
	 */
	public String fetchFreeBooks(String Page, String size) {
		String data = null;
		try {
			SoapObject request = new SoapObject(namespace, "FreeBooks");

			request.addProperty("page", Page);
			request.addProperty("size", size);
			System.out.println("Response data::" + request.toString());
			data = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("Response data::" + data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	public String registerUser(String userName, String email, String password) {
		String data = null;
		try {
			SoapObject request = new SoapObject(namespace, "register");
			request.addProperty("username", userName);
			request.addProperty("email", email);
			request.addProperty("password", password);
			data = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("Response data from server::" + data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * size comes before Page among the parameters, but page is added first in the request; callers
	 * must keep the parameter order.
	 */
	public String fetchRelatedBooks(String bookId,String Category,
			String size, String Page) {
		String data = null;
		try {
			SoapObject request = new SoapObject(namespace, "SeeAllRelated");
			request.addProperty("bookid", bookId);
			request.addProperty("category_id", Category);
			request.addProperty("page", Page);
			request.addProperty("size", size);
			System.out.println("Reqest data::" + request.toString());
			data = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("Response data::" + data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * A null _logintype throws at the branch test, is caught, and gives null.
	 */
	public String loginUser(String email, String password,String _socialname,String _logintype, String username, String facebookId) {
		String data = null;
		
		try {
			
			Log.i("Appxxx","email:"+email);
			Log.i("Appxxx","_socialname:"+_socialname);
			Log.i("Appxxx","_logintype:"+_logintype);
			Log.i("Appxxx","username:"+username);
			Log.i("Appxxx","username:"+facebookId);

			SoapObject request = new SoapObject(namespace, "login");
			// login type "0" is a plain email/password login, anything else a social login
			if(_logintype.equalsIgnoreCase("0")){
				Log.i("App_logintype-if","email:"+_logintype);
			request.addProperty("email", email);
			request.addProperty("password", password);
			request.addProperty("socialname","");
			request.addProperty("logintype", _logintype);
			request.addProperty("username","");
			
			}
			else{
				Log.i("App_logintype-else","email:"+_logintype);
				request.addProperty("email", email);
				request.addProperty("password","");
				request.addProperty("socialname",_socialname);
				request.addProperty("logintype", _logintype);
				request.addProperty("username",username);
				request.addProperty("fbID",facebookId);
				
			}
			data = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("test" + data);
			
		} catch (Exception e) {
			// Failures here are silent: nothing is printed, and the caller only sees null.
			data = null;

		}
		return data;
	}

	/**
	 * The JSON goes as one string property. A failed call returns null.
	 */
	public String syncPurchases(JSONObject request) {
		String data = null;
		try {
			Log.i("DEV", "post_PurchaseData_to_Server-service" + request.toString());

			SoapObject newrequest = new SoapObject(namespace, "purchaseSync");
			newrequest.addProperty("purchase_data", request.toString());
			Log.i("DEV", "data request  " + newrequest.toString());
			// No toString on this call, so a null response is not caught at once; the print below
			// then throws on it, which is caught, and null is logged and returned.
			data = sendRequest(newrequest, soapAction, endpointUrl);
			System.out.println("DEV::" + data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("DEV", "post_PurchaseData_to_Server-service" + data);
		return data;
	}

	/**
	 * Takes the action and URL as arguments, though every method here passes the class-wide
	 * values. Builds a SOAP 1.1 serialization envelope around the request, posts it, and reads
	 * back only the first response value.
	 */
	public String sendRequest(SoapObject request, String soapAction,
			String endpointUrl) {
		String response = null;

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		envelope.setOutputSoapObject(request);

		// 10 * 60 * 200 = 120000, which ksoap2 takes as milliseconds, so two minutes.
		HttpTransportSE transport = new HttpTransportSE(endpointUrl,
				10 * 60 * 200);

		try {
			transport.call(soapAction, envelope);
			// A SOAP fault or an empty body throws here and falls to the catches below, leaving
			// response null.
			response = (envelope.getResponse().toString());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	public String fetchHomepageContent() {
		String res = null;
		try {
			SoapObject request = new SoapObject(namespace, "HomepageContent");
			res = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("GettingResponse" + res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public String fetchBookDetail(String bookDetailId) {
		String res = null;
		try {
			
			Log.i("DEV", "id is " + bookDetailId);
			SoapObject request = new SoapObject(namespace, "BookDetail");
			request.addProperty("id", bookDetailId);
			System.out.println("getBookDetailsFromserver_Response data::"
					+ request.toString());
			res = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("Response data::" + res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public String fetchNewBooks(String Page, String size) {
		String res = null;
		try {
			SoapObject request = new SoapObject(namespace, "NewBooks");
			request.addProperty("page", Page);
			request.addProperty("size", size);
			System.out.println("Response data::" + request.toString());
			res = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("Response data::" + res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public String searchStore(String searchFor, String size, String Page) {
		String res = null;
		try {
			SoapObject request = new SoapObject(namespace, "storesearch");
			// getBytes uses the platform default charset, so non-ASCII search terms depend on it.
			byte[] data = searchFor.getBytes();

			// Base64 encoded byte array.
			byte[] base64bytes = Base64.encode(data, Base64.DEFAULT);

			request.addProperty("searchname", new String(base64bytes));
			request.addProperty("page", Page);
			request.addProperty("size", size);
			System.out.println("Reqest data::" + request.toString());
			res = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("Response data::" + res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public String saveRating(String userId, String bookId, String rateValue,
			String ipAddress) {
		String res = null;
		try {
			SoapObject request = new SoapObject(namespace, "SaveRating");
			request.addProperty("user_id", userId);
			request.addProperty("book_id", bookId);
			request.addProperty("rate_value", rateValue);
			request.addProperty("ip_address", ipAddress);

			res = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("Response data::" + res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Same page and size handling as fetchBooksInCategory; only the operation name differs.
	 */
	public String fetchAllBooks(String categoryId, String size, String Page) {
		String res = null;
		try {
			SoapObject request = new SoapObject(namespace, "SeeAllBooks");
			request.addProperty("category_id", categoryId);
			request.addProperty("page", Page);
			request.addProperty("size", size);
			System.out.println("Response data::" + request.toString());
			res = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("Response data::" + res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * The parameter order is Category, size, Page, while the properties go out as category_id,
	 * page, size.
	 */
	public String fetchBooksInCategory(String Category, String size, String Page) {
		String data = null;
		try {
			SoapObject request = new SoapObject(namespace, "GetBooksinCategory");
			request.addProperty("category_id", Category);
			request.addProperty("page", Page);
			request.addProperty("size", size);
			System.out.println("Response data::" + request.toString());
			data = sendRequest(request, soapAction, endpointUrl).toString();
			System.out.println("Response data::" + data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
