// Stands in for the store's web service: the SOAP 1.1 endpoint soap-server_v2.php (namespace urn:Ektab),
// download.php and the cover/banner images, over a small catalogue, on 127.0.0.1 only.
package com.minodex.ektab.stubs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store stand-in. Its shipped state (reset() restores it):
 * <pre>
 * Users (e-mail / password / username / user id / books owned):
 *   reader@ektab.test  secret1  reader  101  2, 7, 12   (a paid EPUB, the DRM PDF, the DRM EPUB)
 *   second@ektab.test  secret2  second  102  none
 * New users (register, first social login) get ids from 103.
 * Categories: 1 Novels/روايات, 2 Science/علوم, 3 Children/أطفال. Banners 1 and 2.
 * Books: see BOOKS (14; price "0" = free; kind epub = reflowable, fxl = fixed layout, pdf = plain,
 * drmpdf = DRM PDF book zip, drmepub = DRM reflowable EPUB; files built by TestBooks).
 * </pre>
 * A paid book is granted only by a verified receipt (checkReceipt_ANDROID) or by the shipped state;
 * purchaseSync records free books and confirms owned ones. download.php serves only owned books.
 * Images: /img/cover-&lt;id&gt;.png, /img/full-&lt;id&gt;.png, /img/banner-&lt;n&gt;.png (solid colours).
 */
public class StoreServer {
	/** id, title, author, publisher, category id, price, kind, publication date, rating (0-100), rating count. */
	public static final String[][] BOOKS = {
			{"1", "The Desert Caravan", "Amina Haddad", "Dar Al Nour", "1", "0", "epub", "2024-03-01", "80", "5"},
			{"2", "Stars Over Baghdad", "Omar Khalil", "Dar Al Nour", "1", "4.99", "epub", "2024-05-10", "60", "2"},
			{"3", "Sea of Stories", "Layla Nasser", "Green Leaf Press", "1", "0", "fxl", "2023-11-20", "0", "0"},
			{"4", "The Night Garden", "Amina Haddad", "Green Leaf Press", "1", "2.99", "pdf", "2024-01-15", "100", "1"},
			{"5", "Numbers Everywhere", "Samir Aziz", "Oasis Science", "2", "0", "pdf", "2024-06-02", "40", "3"},
			{"6", "The Human Body", "Huda Farouk", "Oasis Science", "2", "5.99", "epub", "2023-09-09", "0", "0"},
			{"7", "Rivers and Rain", "Samir Aziz", "Oasis Science", "2", "3.99", "drmpdf", "2024-07-21", "70", "4"},
			{"8", "Inside the Atom", "Karim Mansour", "Oasis Science", "2", "0", "epub", "2023-05-30", "0", "0"},
			{"9", "Little Camel", "Layla Nasser", "Green Leaf Press", "3", "0", "fxl", "2024-02-14", "90", "2"},
			{"10", "The Moon Lantern", "Rania Saleh", "Dar Al Nour", "3", "1.99", "fxl", "2023-12-24", "0", "0"},
			{"11", "Counting Dates", "Rania Saleh", "Green Leaf Press", "3", "0", "pdf", "2024-04-04", "0", "0"},
			{"12", "The Silent Minaret", "Omar Khalil", "Dar Al Nour", "1", "6.99", "drmepub", "2024-08-08", "50", "2"},
			{"13", "Desert Plants", "Huda Farouk", "Oasis Science", "2", "0", "epub", "2022-10-10", "0", "0"},
			{"14", "Bedtime Tales", "Amina Haddad", "Green Leaf Press", "3", "0", "epub", "2022-07-07", "0", "0"}};
	/** id, English name, Arabic name. */
	public static final String[][] CATEGORIES = {{"1", "Novels", "روايات"}, {"2", "Science", "علوم"}, {"3", "Children", "أطفال"}};
	/** id, e-mail, password, username, owned book ids. */
	public static final String[][] USERS = {{"101", "reader@ektab.test", "secret1", "reader", "2,7,12"},
			{"102", "second@ektab.test", "secret2", "second", ""}};
	static final int[] COLOURS = {0xc0392b, 0x2980b9, 0x27ae60, 0x8e44ad, 0xf39c12, 0x16a085, 0xd35400};

	static class User {
		String id, email, password, name, social = "", socialId = "";
		Set<String> owned = new LinkedHashSet<String>();
	}

	/** A minimal HTTP/1.1 server (one request per connection): header names go out exactly as written. */
	private final ServerSocket socket;
	private final java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "store-server");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private List<User> users;
	/** book id -> {sum, count}; "bookId/userId" -> that user's rating. */
	private Map<String, int[]> ratings;
	private Map<String, Integer> userRatings;
	/** "userId/bookId" -> {bookmarkInfo, noteInfo} JSON array texts. */
	private Map<String, String[]> sync;
	/**
	 * The user who last logged in (or last listed their books): the single device this stands in for.
	 * BookDetail's is_purchased and checkReceipt_ANDROID apply to this user, since neither request names one.
	 */
	private User current;
	private int nextId;

	private StoreServer() throws IOException {
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		reset();
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket client = socket.accept();
					pool.execute(() -> serve(client));
				} catch (IOException e) {
					// a failed accept: wait for the next client
				}
			}
		});
	}

	/** Reads one request (request line, headers, Content-Length body) and writes the reply. */
	void serve(Socket client) {
		try (Socket c = client) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
			String[] request = line(in).split(" ");
			int length = 0;
			// Only a Content-Length header sets the body size, so a request sent with chunked
			// Transfer-Encoding is read here with an empty body, whereas an HTTP/1.1 server must
			// accept chunked request bodies.
			for (String h = line(in); !h.isEmpty(); h = line(in)) {
				if (h.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(h.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			in.readFully(body);
			Reply r;
			try {
				r = handle(URI.create(request[1]), body);
			} catch (Exception e) {
				e.printStackTrace();
				r = new Reply(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
			OutputStream out = c.getOutputStream();
			out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type + "\r\nContent-Length: "
					+ r.body.length + "\r\nConnection: close\r\n" + r.headers + "\r\n").getBytes("UTF-8"));
			out.write(r.body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int ch = in.read(); ch != -1 && ch != '\n'; ch = in.read()) {
			if (ch != '\r') {
				sb.append((char) ch);
			}
		}
		return sb.toString();
	}

	static class Reply {
		int code;
		String type, headers = "";
		byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	public static StoreServer start() throws IOException {
		return new StoreServer();
	}

	public int port() {
		return socket.getLocalPort();
	}

	public String soapUrl() {
		return base() + "/soap-server_v2.php";
	}

	public String downloadUrl() {
		return base() + "/download.php?";
	}

	String base() {
		return "http://127.0.0.1:" + port();
	}

	/** Back to the shipped users, purchases and ratings; no annotations stored, nobody logged in. */
	public synchronized void reset() {
		users = new ArrayList<User>();
		for (String[] u : USERS) {
			User user = new User();
			user.id = u[0];
			user.email = u[1];
			user.password = u[2];
			user.name = u[3];
			for (String b : u[4].split(",")) {
				if (!b.isEmpty()) {
					user.owned.add(b);
				}
			}
			users.add(user);
		}
		ratings = new HashMap<String, int[]>();
		for (String[] b : BOOKS) {
			ratings.put(b[0], new int[]{Integer.parseInt(b[8]) * Integer.parseInt(b[9]), Integer.parseInt(b[9])});
		}
		userRatings = new HashMap<String, Integer>();
		sync = new HashMap<String, String[]>();
		current = null;
		nextId = 103;
	}

	synchronized Reply handle(URI uri, byte[] request) throws Exception {
		String path = uri.getPath();
		if (path.endsWith("/soap-server_v2.php")) {
			return soap(new String(request, "UTF-8"));
		} else if (path.endsWith("/download.php")) {
			return download(uri.getRawQuery());
		} else if (path.matches("/img/(cover|full|banner)-\\w+\\.png")) {
			String name = path.substring(5, path.length() - 4);
			int colour = COLOURS[Math.abs(name.substring(name.indexOf('-') + 1).hashCode()) % COLOURS.length];
			return new Reply(200, "image/png", name.startsWith("cover") ? TestBooks.png(60, 80, colour)
					: name.startsWith("full") ? TestBooks.png(120, 160, colour) : TestBooks.png(320, 120, colour));
		}
		return new Reply(404, "text/plain", "not found".getBytes());
	}

	Reply soap(String req) throws Exception {
		Matcher m = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)[^>]*?(?:/>|>(.*)</(?:\\w+:)?\\1>)", Pattern.DOTALL).matcher(req);
		boolean found = m.find();
		String op = found ? m.group(1) : "";
		Map<String, String> p = new HashMap<String, String>();
		// Parameters are picked out by regular expression rather than parsed as XML, so only
		// unprefixed element names are read: a parameter written as ns:email is not found under
		// email here, though a namespace-aware SOAP server would accept it.
		Matcher pm = Pattern.compile("<(\\w+)\\s*/>|<(\\w+)[^>]*>(.*?)</\\2>", Pattern.DOTALL).matcher(found && m.group(2) != null ? m.group(2) : "");
		while (pm.find()) {
			p.put(pm.group(1) != null ? pm.group(1) : pm.group(2), pm.group(1) != null ? "" : unescape(pm.group(3)));
		}
		JSONObject reply = call(op, p);
		String body = reply == null
				? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown operation " + escape(op) + "</faultstring></soap:Fault>"
				: "<ns1:" + op + "Response xmlns:ns1=\"urn:Ektab\"><return>" + escape(reply.toString()) + "</return></ns1:" + op + "Response>";
		return new Reply(reply == null ? 500 : 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes("UTF-8"));
	}

	JSONObject call(String op, Map<String, String> p) throws Exception {
		switch (op) {
		case "login":
			return login(p);
		case "register":
			return register(p);
		case "userBooks": {
			User u = user(p.get("userId"));
			if (u == null) {
				return out(result("failure").put("ErrorMessage", "Unknown user"));
			}
			current = u;
			JSONArray a = new JSONArray();
			for (String[] b : BOOKS) {
				if (u.owned.contains(b[0])) {
					a.put(detail(b));
				}
			}
			return out(result("success"), "bookinfo", a);
		}
		case "GetCategories": {
			JSONArray a = new JSONArray();
			for (String[] c : CATEGORIES) {
				a.put(o("category_id", c[0], "category_name", c[1], "book_count", String.valueOf(books(b -> b[4].equals(c[0])).size())));
			}
			return out(result("success"), "Category", a);
		}
		case "HomepageContent":
			return home();
		case "NewBooks": {
			List<String[]> list = books(b -> true);
			list.sort((a, b) -> b[7].compareTo(a[7]));
			return page(list, p);
		}
		case "FreeBooks":
			return page(books(b -> free(b)), p);
		case "GetBooksinCategory":
		case "SeeAllBooks":
			return page(books(b -> b[4].equals(p.get("category_id"))), p);
		case "SeeAllRelated":
			return page(books(b -> b[4].equals(p.get("category_id")) && !b[0].equals(p.get("bookid"))), p);
		case "storesearch": {
			String q = new String(Base64.getMimeDecoder().decode(str(p.get("searchname"))), "UTF-8").trim().toLowerCase();
			return page(books(b -> b[1].toLowerCase().contains(q) || b[2].toLowerCase().contains(q) || b[3].toLowerCase().contains(q)
					|| Arrays.stream(CATEGORIES).anyMatch(c -> c[0].equals(b[4]) && (c[1].toLowerCase().contains(q) || c[2].contains(q)))), p);
		}
		case "BookDetail": {
			String[] b = book(p.get("id"));
			if (b == null) {
				return out(result("failure"), "bookinfo", new JSONArray(), "relatedbooks", new JSONArray());
			}
			JSONArray related = new JSONArray();
			for (String[] r : books(x -> x[4].equals(b[4]) && !x[0].equals(b[0]))) {
				related.put(brief(r));
			}
			return out(result("success"), "bookinfo", new JSONArray().put(detail(b)), "relatedbooks", related);
		}
		case "SaveRating":
			return rate(p);
		case "purchaseSync":
			return purchaseSync(new JSONObject(p.get("purchase_data")));
		case "checkReceipt_ANDROID":
			return checkReceipt(p);
		case "GetDataSync": {
			User u = user(p.get("userId"));
			String[] s = sync.get(u == null ? "" : u.id + "/" + p.get("bookId"));
			return u == null ? out(result("failure")) : out(result("success"), "bookmarkInfo", new JSONArray(s == null ? "[]" : s[0]),
					"noteInfo", new JSONArray(s == null ? "[]" : s[1]));
		}
		case "UpdateDataSync": {
			JSONObject d = new JSONObject(p.get("jsonData"));
			User u = user(d.optString("User_Id"));
			if (u == null) {
				return out(result("failure"));
			}
			JSONArray bm = d.optJSONArray("bookmarkInfo"), notes = d.optJSONArray("noteInfo");
			sync.put(u.id + "/" + d.optString("book_Id"), new String[]{bm == null ? "[]" : bm.toString(), notes == null ? "[]" : notes.toString()});
			return out(result("success"));
		}
		default:
			return null;
		}
	}

	/** logintype "0": e-mail (or username) and password; "1": social, found by fbID (or e-mail when no id) and network, created on first use. */
	JSONObject login(Map<String, String> p) throws Exception {
		String email = str(p.get("email")), social = str(p.get("socialname")), socialId = str(p.get("fbID"));
		User u;
		if ("1".equals(p.get("logintype"))) {
			u = find(x -> x.social.equalsIgnoreCase(social) && !social.isEmpty()
					&& (socialId.isEmpty() ? x.email.equalsIgnoreCase(email) : x.socialId.equals(socialId)));
			if (u == null) {
				u = newUser(str(p.get("username")), email, "");
				u.social = social;
				u.socialId = socialId;
			}
		} else {
			u = find(x -> x.social.isEmpty() && (x.email.equalsIgnoreCase(email) || x.name.equalsIgnoreCase(email))
					&& x.password.equals(p.get("password")));
		}
		if (u != null) {
			current = u;
		}
		return out(result(u != null ? "0" : "1"), "UserInfo", o("userId", u != null ? u.id : ""));
	}

	/** Status 0 registered, 1 username taken, 2 e-mail taken, 3 both. */
	JSONObject register(Map<String, String> p) throws Exception {
		String name = str(p.get("username")), email = str(p.get("email"));
		boolean nameTaken = find(x -> x.name.equalsIgnoreCase(name)) != null, mailTaken = find(x -> x.email.equalsIgnoreCase(email)) != null;
		String status = nameTaken && mailTaken ? "3" : nameTaken ? "1" : mailTaken ? "2" : "0";
		User u = status.equals("0") ? newUser(name, email, str(p.get("password"))) : null;
		return out(result(status), "UserInfo", o("userId", u == null ? "" : u.id));
	}

	JSONObject home() throws Exception {
		JSONArray cats = new JSONArray();
		for (String[] c : CATEGORIES) {
			JSONArray row = new JSONArray();
			for (String[] b : books(x -> x[4].equals(c[0]))) {
				if (row.length() < 4) {
					row.put(brief(b).put("rating", rating(b[0])));
				}
			}
			cats.put(o("id", c[0], "category_name_en", c[1], "category_name_ar", c[2], "category_books", row));
		}
		JSONArray banners = new JSONArray().put(o("banner_id", "1", "banner_image", base() + "/img/banner-1.png", "banner_url", "1"))
				.put(o("banner_id", "2", "banner_image", base() + "/img/banner-2.png", "banner_url", "9"));
		return out(result("success"), "category_details", cats, "Banner", banners);
	}

	/** One page (1-based "page", "size" books, defaults 1 and 10) of the list, with the list's size as total_books. */
	JSONObject page(List<String[]> list, Map<String, String> p) throws Exception {
		int page = Math.max(1, num(p.get("page"), 1)), size = Math.max(1, num(p.get("size"), 10));
		JSONArray a = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
			a.put(brief(list.get(i)));
		}
		return out(result("success").put("total_books", String.valueOf(list.size())), "bookinfo", a);
	}

	/** The user's rating replaces their earlier one; the reply holds the new average (0-100) and count. */
	JSONObject rate(Map<String, String> p) throws Exception {
		String[] b = book(p.get("book_id"));
		int value = num(p.get("rate_value"), -1);
		if (b == null || value < 0 || value > 100) {
			return out(result("failure"));
		}
		int[] r = ratings.get(b[0]);
		Integer old = userRatings.put(b[0] + "/" + p.get("user_id"), value);
		if (old != null) {
			r[0] -= old;
			r[1]--;
		}
		r[0] += value;
		r[1]++;
		return out(result("success").put("rating", rating(b[0])).put("rating_count", String.valueOf(r[1])));
	}

	/** Records the free books of the transaction; "success" only if every book is then owned by the user. */
	JSONObject purchaseSync(JSONObject d) throws Exception {
		User u = user(d.optString("User_Id"));
		JSONArray t = d.optJSONArray("transactionInfo");
		boolean ok = u != null && t != null && t.length() > 0;
		for (int i = 0; ok && i < t.length(); i++) {
			String[] b = book(t.getJSONObject(i).optString("book_Id"));
			if (b != null && free(b)) {
				u.owned.add(b[0]);
			}
			ok = b != null && u.owned.contains(b[0]);
		}
		return out(result(ok ? "success" : "failure"));
	}

	/**
	 * Verifies signed_data (the Play purchase JSON) against signature with public_key_base64
	 * (SHA1withRSA); on success the book named by its productId is recorded for the current user.
	 */
	JSONObject checkReceipt(Map<String, String> p) throws Exception {
		String data = str(p.get("signed_data"));
		String[] b = null;
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
					Base64.getMimeDecoder().decode(str(p.get("public_key_base64"))))));
			s.update(data.getBytes("UTF-8"));
			if (s.verify(Base64.getMimeDecoder().decode(str(p.get("signature"))))) {
				b = book(new JSONObject(data).optString("productId"));
			}
		} catch (Exception e) {
			b = null;
		}
		if (b == null || current == null) {
			return out(result("failure"), "bookinfo", new JSONArray());
		}
		current.owned.add(b[0]);
		return out(result("success"), "bookinfo", new JSONArray().put(detail(b)));
	}

	/** name (e-mail or username) and password must match a user who owns book_id. */
	Reply download(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : (raw == null ? "" : raw).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		String name = str(q.get("name"));
		User u = find(x -> (x.email.equalsIgnoreCase(name) || x.name.equalsIgnoreCase(name)) && x.password.equals(q.get("password")));
		String[] b = book(q.get("book_id"));
		if (u == null || b == null || !u.owned.contains(b[0])) {
			return new Reply(403, "text/plain", "Not allowed".getBytes());
		}
		Reply r = new Reply(200, "application/octet-stream", file(b));
		r.headers = "Content-Disposition: attachment; filename=" + fileName(b) + "; size=" + r.body.length + "\r\n";
		return r;
	}

	/** The file of the book (as download.php serves it), built once. */
	synchronized byte[] file(String[] b) {
		byte[] f = files.get(b[0]);
		if (f == null) {
			f = b[6].equals("fxl") ? TestBooks.fixedLayoutEpub(b[1], b[2]) : b[6].equals("pdf") ? TestBooks.pdf(b[1])
					: b[6].equals("drmpdf") ? TestBooks.drmPdf(b[0], b[1], b[2]) : b[6].equals("drmepub") ? TestBooks.drmEpub(b[0], b[1], b[2])
					: TestBooks.epub(b[1], b[2], "en");
			files.put(b[0], f);
		}
		return f;
	}

	static String fileName(String[] b) {
		return "book" + b[0] + (b[6].equals("pdf") ? ".pdf" : b[6].equals("drmpdf") ? ".zip" : ".epub");
	}

	JSONObject brief(String[] b) throws Exception {
		return o("id", b[0], "title", b[1], "author", b[2], "thumb_image", base() + "/img/cover-" + b[0] + ".png", "price", b[5]);
	}

	JSONObject detail(String[] b) throws Exception {
		String category = "";
		for (String[] c : CATEGORIES) {
			if (c[0].equals(b[4])) {
				category = c[1];
			}
		}
		return brief(b).put("book_id", b[0]).put("category", category).put("category_id", b[4])
				.put("ispn", "978-9953-0-" + (1000 + Integer.parseInt(b[0]))).put("description", description(b))
				.put("publication_date", b[7]).put("publishing_house", b[3]).put("rating", rating(b[0]))
				.put("rating_count", String.valueOf(ratings.get(b[0])[1]))
				.put("is_purchased", current != null && current.owned.contains(b[0]) ? "Y" : "N")
				.put("full_image", base() + "/img/full-" + b[0] + ".png").put("file_type", b[6].endsWith("pdf") ? "pdf" : "epub")
				.put("file_name", fileName(b)).put("drm", b[6].startsWith("drm") ? "Y" : "N");
	}

	static String description(String[] b) {
		String d = b[1] + " by " + b[2] + ", published by " + b[3] + ".";
		return b[0].equals("1") ? d + " A long journey across the desert: the caravan leaves the oasis at dawn, crosses the great dunes,"
				+ " meets traders from the coast, loses its way in a sandstorm and finds it again by the stars. Each chapter follows one"
				+ " traveller and the story they tell by the fire at night, until the caravan reaches the old city by the sea." : d;
	}

	String rating(String id) {
		int[] r = ratings.get(id);
		return String.valueOf(r[1] == 0 ? 0 : Math.round((float) r[0] / r[1]));
	}

	User newUser(String name, String email, String password) {
		User u = new User();
		u.id = String.valueOf(nextId++);
		u.name = name;
		u.email = email;
		u.password = password;
		users.add(u);
		return u;
	}

	User find(Predicate<User> test) {
		for (User u : users) {
			if (test.test(u)) {
				return u;
			}
		}
		return null;
	}

	User user(String id) {
		return find(u -> u.id.equals(str(id).trim()));
	}

	static String[] book(String id) {
		for (String[] b : BOOKS) {
			if (b[0].equals(str(id).trim())) {
				return b;
			}
		}
		return null;
	}

	static List<String[]> books(Predicate<String[]> test) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] b : BOOKS) {
			if (test.test(b)) {
				list.add(b);
			}
		}
		return list;
	}

	static boolean free(String[] b) {
		return Double.parseDouble(b[5]) == 0;
	}

	static JSONObject result(String status) throws Exception {
		return o("status", status);
	}

	/** {"output":{"Result":result, key: value...}} */
	static JSONObject out(JSONObject result, Object... kv) throws Exception {
		return o("output", o(kv).put("Result", result));
	}

	static JSONObject o(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	static int num(String s, int fallback) {
		try {
			return Integer.parseInt(str(s).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Only the five predefined XML entities are decoded here, while an XML parser also decodes
	 * numeric character references such as &#233; and unwraps CDATA sections. Those are left as
	 * written in the parameter value.
	 */
	static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
