/*
 * Stand-in for the judgment documents REST server, which can't be had here. It answers every
 * command that the app's ws_method_* strings name, computing each answer from a JSON data file
 * of documents (stubs/data/documents.json unless another is given), re-read on every request.
 * It also serves the files under stubs/data/www (language sites, a PDF) at /sites/ and /files/.
 * Run alone: java stubserver.WenShuServer [dataFile] [port]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class WenShuServer {
	public static final int PORT = 18089;
	public static final File DATA = new File(System.getProperty("stub.data", "stubs/data/documents.json"));
	public static final File WWW = new File("stubs/data/www");

	private static final String[] CASETYPES = { "刑事案件", "民事案件", "行政案件", "赔偿案件", "执行案件" };
	private static final String[] SUGGEST_FIELDS = { "案件名称", "法院名称", "案号" };
	private static final String[] LIST_FIELDS = { "文书ID", "案件名称", "案号", "案件类型", "法院名称", "审判程序", "裁判日期" };
	private static final int SUGGEST_MAX = 10;

	private final HttpServer mServer;
	private volatile File mDataFile;
	private final AtomicInteger mPvCount = new AtomicInteger();
	private final Map<String, AtomicInteger> mClickCounts = new ConcurrentHashMap<String, AtomicInteger>();

	public WenShuServer(int port, File dataFile) throws IOException {
		mDataFile = dataFile;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/rest/", this::handleRest);
		mServer.createContext("/sites/", this::handleFile);
		mServer.createContext("/files/", this::handleFile);
	}

	public static void main(String[] args) throws IOException {
		File data = args.length > 0 ? new File(args[0]) : DATA;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
		new WenShuServer(port, data).start();
		System.out.println("WenShuServer on 127.0.0.1:" + port + " with " + data);
	}

	public WenShuServer start() {
		mServer.start();
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	public void setDataFile(File dataFile) {
		mDataFile = dataFile;
	}

	private void handleFile(HttpExchange ex) throws IOException {
		File file = new File(WWW, ex.getRequestURI().getPath());
		if (!file.isFile() || !file.getCanonicalPath().startsWith(WWW.getCanonicalPath())) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = file.getName().endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8";
		send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	private void handleRest(HttpExchange ex) throws IOException {
		String command = ex.getRequestURI().getPath().substring("/rest/".length());
		Map<String, String> params = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String reply;
		try {
			reply = answer(command, params, loadDocuments());
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (reply == null) {
			send(ex, 404, "text/plain", ("unknown command " + command).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The reply to one command, or null for a command that the server doesn't know. */
	private String answer(String command, Map<String, String> params, List<JsonObject> docs) {
		switch (command) {
		case "GetAddCountAndTotalAndPVCount":
			return counts(docs).toString();
		case "GetSuggest":
			return suggest(docs, params.getOrDefault("keyword", "")).toString();
		case "GetLawListData": {
			List<JsonObject> found = search(docs, params.get("sqlWhere"), params.get("dicKey"), params.get("dicVal"));
			int skip = Math.max(0, Integer.parseInt(params.getOrDefault("intSkip", "0")));
			int length = Integer.parseInt(params.getOrDefault("intLength", "20"));
			JsonArray page = new JsonArray();
			for (int i = skip; i < found.size() && i < skip + length; i++) {
				page.add(listItem(found.get(i), docs, true));
			}
			return page.toString();
		}
		case "GetLawCountData":
			return totalCount(search(docs, params.get("sqlWhere"), null, null).size());
		}
		String id = params.containsKey("fileID") ? params.get("fileID") : params.get("docID");
		JsonObject doc = find(docs, id);
		if (doc == null) {
			return command.matches("GetAllFileInfoByID|GetAllFileInfoByIDNew|GetFileClickCount|"
					+ "GetCaseRelationFileIDService|GetRelateFileIDsByDocIDService") ? error("文书不存在:" + id) : null;
		}
		switch (command) {
		case "GetAllFileInfoByIDNew": {
			JsonObject detail = new JsonObject();
			detail.addProperty("Title", str(doc, "案件名称"));
			detail.addProperty("Html", html(doc));
			detail.addProperty("PubDate", str(doc, "上传日期"));
			return detail.toString();
		}
		case "GetAllFileInfoByID": {
			JsonObject detail = listItem(doc, docs, false);
			detail.addProperty("上传日期", str(doc, "上传日期"));
			detail.addProperty("DocContent", (str(doc, "法院名称") + "\n" + casetypeName(str(doc, "案件类型")) + "\n\n"
					+ str(doc, "案号") + "\n" + str(doc, "DocContent")).replace("\n", "&#xA;"));
			JsonArray array = new JsonArray();
			array.add(detail);
			return array.toString();
		}
		case "GetFileClickCount":
			return totalCount(mClickCounts.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet());
		case "GetCaseRelationFileIDService": {
			JsonArray related = new JsonArray();
			for (JsonObject r : related(doc, docs)) {
				related.add(listItem(r, docs, false));
			}
			return related.toString();
		}
		case "GetRelateFileIDsByDocIDService": {
			JsonArray ids = new JsonArray();
			for (JsonObject r : related(doc, docs)) {
				JsonObject o = new JsonObject();
				o.addProperty("文书ID", str(r, "文书ID"));
				ids.add(o);
			}
			return ids.toString();
		}
		default:
			return null;
		}
	}

	private JsonObject counts(List<JsonObject> docs) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int[] typeCount = new int[CASETYPES.length];
		int[] typeAddCount = new int[CASETYPES.length];
		int addCount = 0;
		for (JsonObject doc : docs) {
			boolean added = str(doc, "上传日期").startsWith(today);
			if (added) {
				addCount++;
			}
			int type = parseInt(str(doc, "案件类型")) - 1;
			if (type >= 0 && type < CASETYPES.length) {
				typeCount[type]++;
				typeAddCount[type] += added ? 1 : 0;
			}
		}
		JsonObject result = new JsonObject();
		result.add("AddCount", countArray(addCount));
		result.add("TotalCount", countArray(docs.size()));
		result.add("PvCount", countArray(mPvCount.incrementAndGet()));
		JsonArray types = new JsonArray();
		JsonArray addTypes = new JsonArray();
		for (int i = 0; i < CASETYPES.length; i++) {
			types.add(typeCount(CASETYPES[i], typeCount[i]));
			addTypes.add(typeCount(CASETYPES[i], typeAddCount[i]));
		}
		result.add("TypeCount", types);
		result.add("TypeAddCount", addTypes);
		return result;
	}

	private static JsonArray countArray(int count) {
		JsonObject o = new JsonObject();
		o.addProperty("Count", String.valueOf(count));
		JsonArray array = new JsonArray();
		array.add(o);
		return array;
	}

	private static JsonObject typeCount(String name, int count) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		o.add("count", countArray(count));
		return o;
	}

	/** Field values that contain the keyword, grouped by field, each value once. */
	private static JsonArray suggest(List<JsonObject> docs, String keyword) {
		JsonArray result = new JsonArray();
		if (keyword.isEmpty()) {
			return result;
		}
		int index = 0;
		for (String field : SUGGEST_FIELDS) {
			Set<String> values = new LinkedHashSet<String>();
			for (JsonObject doc : docs) {
				if (str(doc, field).contains(keyword)) {
					values.add(str(doc, field));
				}
			}
			for (String value : values) {
				if (index == SUGGEST_MAX) {
					return result;
				}
				JsonObject o = new JsonObject();
				o.addProperty("Key", field);
				o.addProperty("Value", value);
				o.addProperty("SortIndex", index++);
				result.add(o);
			}
		}
		return result;
	}

	/**
	 * Documents matching the condition that SearchVO.generateCondition builds: clauses joined by
	 * " AND ", each "path=value", "(path=value OR path=value)" or "path=[from TO to]"; "*" in a value
	 * matches any text; the path /CaseInfo/案/@DocContent is a full-text search.
	 */
	private static List<JsonObject> search(List<JsonObject> docs, String condition, String sortPath, String order) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject doc : docs) {
			if (matches(doc, condition == null ? "" : condition.trim())) {
				result.add(doc);
			}
		}
		if (sortPath != null && !sortPath.isEmpty()) {
			Comparator<JsonObject> byField = Comparator.comparing(d -> str(d, field(sortPath)));
			result.sort("desc".equalsIgnoreCase(order) ? byField.reversed() : byField);
		}
		return result;
	}

	private static boolean matches(JsonObject doc, String condition) {
		if (condition.isEmpty()) {
			return true;
		}
		for (String clause : condition.split(" AND ")) {
			boolean any = false;
			String inner = clause.startsWith("(") && clause.endsWith(")") ? clause.substring(1, clause.length() - 1)
					: clause;
			for (String term : inner.split(" OR ")) {
				any |= matchesTerm(doc, term);
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	private static boolean matchesTerm(JsonObject doc, String term) {
		int eq = term.indexOf('=');
		if (eq < 0) {
			return false;
		}
		String field = field(term.substring(0, eq));
		String value = term.substring(eq + 1);
		String actual = str(doc, field);
		if (value.startsWith("[") && value.endsWith("]")) {
			String[] range = value.substring(1, value.length() - 1).split(" TO ");
			String date = actual.length() > 10 ? actual.substring(0, 10) : actual;
			return range.length == 2 && !date.isEmpty() && date.compareTo(range[0]) >= 0
					&& date.compareTo(range[1]) <= 0;
		}
		if ("DocContent".equals(field)) {
			String words = value.replace("*", "");
			return actual.contains(words) || str(doc, "案件名称").contains(words);
		}
		if (value.contains("*")) {
			StringBuilder regex = new StringBuilder();
			for (String part : value.split("\\*", -1)) {
				regex.append(regex.length() == 0 && part.isEmpty() ? "" : Pattern.quote(part)).append(".*");
			}
			return Pattern.compile(regex.substring(0, regex.length() - 2), Pattern.DOTALL).matcher(actual).matches();
		}
		return actual.equals(value);
	}

	/** "/CaseInfo/案/@案号" names the document field 案号. */
	private static String field(String path) {
		return path.substring(path.lastIndexOf('@') + 1).trim();
	}

	private static JsonObject listItem(JsonObject doc, List<JsonObject> docs, boolean withRelated) {
		JsonObject item = new JsonObject();
		for (String f : LIST_FIELDS) {
			item.addProperty(f, str(doc, f));
		}
		if (withRelated) {
			JsonArray related = new JsonArray();
			for (JsonObject r : related(doc, docs)) {
				related.add(listItem(r, docs, false));
			}
			item.add("关联文书", related);
		}
		return item;
	}

	private static List<JsonObject> related(JsonObject doc, List<JsonObject> docs) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		JsonElement ids = doc.get("关联文书");
		if (ids != null && ids.isJsonArray()) {
			for (JsonElement id : ids.getAsJsonArray()) {
				JsonObject r = find(docs, id.getAsString());
				if (r != null) {
					result.add(r);
				}
			}
		}
		return result;
	}

	/** The body as the newer detail format sends it: one styled block per line. */
	private static String html(JsonObject doc) {
		StringBuilder html = new StringBuilder();
		html.append("<div style='TEXT-ALIGN: center; LINE-HEIGHT: 25pt; MARGIN: 0.5pt 0cm; FONT-FAMILY: 宋体; FONT-SIZE: 22pt;'>")
				.append(escape(str(doc, "法院名称"))).append("</div>");
		html.append("<div style='TEXT-ALIGN: right; LINE-HEIGHT: 25pt; MARGIN: 0.5pt 72pt 0.5pt 0cm;FONT-FAMILY: 仿宋; FONT-SIZE: 16pt;'>")
				.append(escape(str(doc, "案号"))).append("</div>");
		for (String line : str(doc, "DocContent").split("\n")) {
			html.append("<div style='LINE-HEIGHT: 25pt;TEXT-ALIGN:justify;TEXT-JUSTIFY:inter-ideograph; TEXT-INDENT: 30pt; MARGIN: 0.5pt 0cm;FONT-FAMILY: 仿宋; FONT-SIZE: 16pt;'>")
					.append(escape(line)).append("</div>");
		}
		return html.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("ESM", message);
		return o.toString();
	}

	private static String totalCount(int count) {
		JsonObject o = new JsonObject();
		o.addProperty("TotalCount", String.valueOf(count));
		return o.toString();
	}

	private static String casetypeName(String code) {
		int type = parseInt(code);
		return type > 0 && type <= CASETYPES.length ? CASETYPES[type - 1] : "";
	}

	private static JsonObject find(List<JsonObject> docs, String id) {
		for (JsonObject doc : docs) {
			if (str(doc, "文书ID").equals(id)) {
				return doc;
			}
		}
		return null;
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private List<JsonObject> loadDocuments() throws IOException {
		List<JsonObject> docs = new ArrayList<JsonObject>();
		try (Reader reader = Files.newBufferedReader(mDataFile.toPath(), StandardCharsets.UTF_8)) {
			for (JsonElement e : JsonParser.parseReader(reader).getAsJsonArray()) {
				docs.add(e.getAsJsonObject());
			}
		}
		return docs;
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
		ex.close();
	}
}
