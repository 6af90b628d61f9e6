// Stand-in for the app's backend server, which can't be had: a small in-memory replacement
// that answers the app's requests in the shapes util/JsonData parses.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reference data the app has no way to make, read into the Store at start from seed.json (a
 * class-path resource next to this class, backend/seed.json; else the file named by the system
 * property dorlafen.seed; else stubs/server/backend/seed.json from the working directory):
 * pictures, banners, knowledge articles, the home page's knowledge style, daily sentences, static
 * pages, hotlines, system settings, the accessories shop's articles and the service's own
 * circles.
 * <p>
 * Pictures are described, not stored: {"name", "width", "height", "color" "#RRGGBB"} makes a
 * PNG of that size shaded from the colour, served at /files/NAME. Elsewhere a picture or file is
 * named by its file name ("banner-1.png" = /files/banner-1.png), by a path of this server
 * ("/mall") or by an absolute URL.
 */
final class Seed {

	private static final String RESOURCE = "seed.json";
	private static final String PROPERTY = "dorlafen.seed";
	/** The seed in the source tree, from the project's root (where the build and the start run). */
	private static final String SOURCE = "stubs/server/backend/seed.json";

	private Seed() {
	}

	/** Reads the seed and puts it into the store. */
	static void load(Store store) {
		JSONObject seed;
		try {
			seed = new JSONObject(read());
		} catch (JSONException e) {
			throw new IllegalStateException("seed.json is not a JSON object: " + e.getMessage(), e);
		}
		try {
			images(store, seed.optJSONArray("images"));
			banners(store, seed.optJSONArray("banners"));
			knowledges(store, seed.optJSONArray("knowledges"));
			JSONObject styles = seed.optJSONObject("home_knowledge_style");
			if (styles != null) {
				for (Iterator<String> it = styles.keys(); it.hasNext();) {
					String audience = it.next();
					store.homeKnowledgeStyles.put(audience, styles.getString(audience));
				}
			}
			dailyWords(store, seed.optJSONObject("daily_words"));
			richTexts(store, seed.optJSONObject("rich_texts"));
			JSONArray hotlines = seed.optJSONArray("hotlines");
			for (int i = 0; hotlines != null && i < hotlines.length(); i++) {
				store.hotlines.add(hotlines.getString(i));
			}
			JSONArray settings = seed.optJSONArray("system_settings");
			for (int i = 0; settings != null && i < settings.length(); i++) {
				JSONObject o = settings.getJSONObject(i);
				Store.Setting setting = new Store.Setting();
				setting.name = o.getString("name");
				setting.content = o.optString("content", "");
				store.systemSettings.add(setting);
			}
			JSONArray items = seed.optJSONArray("mall_items");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				Store.MallItem item = new Store.MallItem();
				item.id = store.nextId("mall_item");
				item.name = o.getString("name");
				item.price = o.optString("price", "");
				item.description = o.optString("description", "");
				item.imageUrl = address(o.optString("image", ""));
				store.mallItems.add(item);
			}
			circles(store, seed.optJSONArray("circles"));
		} catch (JSONException e) {
			throw new IllegalStateException("seed.json: " + e.getMessage(), e);
		}
	}

	/** The seed's text: the class-path resource, else the file of the property dorlafen.seed. */
	private static String read() {
		String path = System.getProperty(PROPERTY);
		return readData(RESOURCE, path == null || path.trim().length() == 0 ? SOURCE : path.trim());
	}

	/**
	 * The text of one of the server's data files: the class-path resource of that name beside
	 * these classes, else the file at path (from the working directory).
	 */
	static String readData(String name, String path) {
		try {
			InputStream in = Seed.class.getResourceAsStream(name);
			if (in == null) {
				if (!new java.io.File(path).isFile()) {
					throw new IllegalStateException("backend/" + name + " is not on the class path and there is no " + path);
				}
				in = new FileInputStream(path);
			}
			try {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + name + ": " + e, e);
		}
	}

	/** A picture or file named in the seed as the Store keeps it (see Store.url). */
	static String address(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		if (name.contains("://") || name.startsWith("/")) {
			return name;
		}
		return "/files/" + name;
	}

	private static void images(Store store, JSONArray images) throws JSONException {
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject o = images.getJSONObject(i);
			String color = o.getString("color").replace("#", "");
			int rgb = Integer.parseInt(color, 16);
			store.putFileAs(o.getString("name"), "image/png", png(o.getInt("width"), o.getInt("height"), rgb));
		}
	}

	private static void banners(Store store, JSONArray banners) throws JSONException {
		for (int i = 0; banners != null && i < banners.length(); i++) {
			JSONObject o = banners.getJSONObject(i);
			Store.Banner banner = new Store.Banner();
			banner.id = store.nextId("banner");
			banner.usage = o.getString("usage");
			banner.title = o.optString("title", "");
			banner.status = o.optString("status", "已激活");
			JSONArray files = o.getJSONArray("files");
			for (int j = 0; j < files.length(); j++) {
				JSONObject f = files.getJSONObject(j);
				Store.BannerFile file = new Store.BannerFile();
				file.id = store.nextId("banner_file");
				file.bannerId = banner.id;
				file.title = f.optString("title", "");
				file.subTitle = f.optString("sub_title", "");
				file.imageUrl = address(f.optString("image", ""));
				banner.files.add(file);
			}
			store.banners.put(banner.id, banner);
		}
	}

	private static void knowledges(Store store, JSONArray knowledges) throws JSONException {
		String now = Store.now();
		for (int i = 0; knowledges != null && i < knowledges.length(); i++) {
			JSONObject o = knowledges.getJSONObject(i);
			Store.Knowledge k = new Store.Knowledge();
			k.id = store.nextId("knowledge");
			k.audience = o.getString("audience");
			k.title = o.getString("title");
			k.description = o.optString("description", "");
			k.content = o.optString("content", "");
			k.seq = o.optInt("seq", i + 1);
			k.style = o.optString("style", "");
			k.category = o.optString("category", "");
			k.avatarUrl = address(o.optString("avatar", ""));
			k.rectangleImageUrl = address(o.optString("rectangle_image", ""));
			k.squareImageUrl = address(o.optString("square_image", ""));
			k.fileUrl = address(o.optString("file", ""));
			k.home = o.optBoolean("home", false);
			k.top = o.optBoolean("is_top", false);
			k.createdAt = now;
			store.knowledges.put(k.id, k);
		}
	}

	private static void dailyWords(Store store, JSONObject words) throws JSONException {
		if (words == null) {
			return;
		}
		for (Iterator<String> it = words.keys(); it.hasNext();) {
			String category = it.next();
			JSONArray list = words.getJSONArray(category);
			List<Store.DailyWord> sentences = new ArrayList<Store.DailyWord>();
			for (int i = 0; i < list.length(); i++) {
				Store.DailyWord word = new Store.DailyWord();
				word.id = store.nextId("daily_word");
				word.category = category;
				word.content = list.getString(i);
				sentences.add(word);
			}
			store.dailyWords.put(category, sentences);
		}
	}

	private static void richTexts(Store store, JSONObject texts) throws JSONException {
		if (texts == null) {
			return;
		}
		for (Iterator<String> it = texts.keys(); it.hasNext();) {
			String key = it.next();
			JSONObject o = texts.getJSONObject(key);
			Store.RichText text = new Store.RichText();
			text.key = key;
			text.title = o.optString("title", "");
			text.content = o.optString("content", "");
			store.richTexts.put(key, text);
		}
	}

	private static void circles(Store store, JSONArray circles) throws JSONException {
		for (int i = 0; circles != null && i < circles.length(); i++) {
			JSONObject o = circles.getJSONObject(i);
			Store.Circle circle = store.addCircle(null, o.getString("name"), o.optString("description", ""),
					o.optString("category", Store.Circle.PUBLIC));
			circle.serviceOwnerName = o.optString("owner_name", "");
			circle.publicSquare = o.optBoolean("public_square", false);
			circle.hot = o.optBoolean("is_hot", false);
			circle.avatarUrl = address(o.optString("avatar", ""));
			circle.backgroundUrl = address(o.optString("background", ""));
		}
	}

	// ================================================================== pictures

	/** A PNG (8-bit RGB) of the given size, shaded from the colour at the top to lighter below. */
	static byte[] png(int width, int height, int rgb) {
		int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
		byte[] raw = new byte[height * (1 + width * 3)];
		int p = 0;
		for (int y = 0; y < height; y++) {
			// Up to 35% toward white at the bottom row.
			double t = height > 1 ? 0.35 * y / (height - 1) : 0;
			byte rr = (byte) (r + (255 - r) * t), gg = (byte) (g + (255 - g) * t), bb = (byte) (b + (255 - b) * t);
			raw[p++] = 0; // filter: none
			for (int x = 0; x < width; x++) {
				raw[p++] = rr;
				raw[p++] = gg;
				raw[p++] = bb;
			}
		}
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		while (!deflater.finished()) {
			int n = deflater.deflate(buffer);
			idat.write(buffer, 0, n);
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] header = new byte[13];
		putInt(header, 0, width);
		putInt(header, 4, height);
		header[8] = 8; // bit depth
		header[9] = 2; // colour type: RGB
		chunk(out, "IHDR", header);
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] length = new byte[4];
		putInt(length, 0, data.length);
		out.write(length, 0, 4);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		out.write(typeBytes, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		byte[] sum = new byte[4];
		putInt(sum, 0, (int) crc.getValue());
		out.write(sum, 0, 4);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}
}
