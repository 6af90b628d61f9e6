package com.dorlafen.app.android.weinei;

import static org.junit.Assert.assertEquals;

import host.Host;

import com.dorlafen.app.android.db.UserSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Accounts for the tests of the jobs that come after the account jobs: made through the server's
 * own account endpoints (the account jobs test the screens that make them), then logged in from
 * the start through the app.
 */
public class Accounts {

	private static final AtomicInteger NEXT_PHONE = new AtomicInteger((int) (System.nanoTime() % 10000000));

	/** A phone number no other test has used. */
	public static String newPhone() {
		return String.format("139%08d", NEXT_PHONE.incrementAndGet() % 100000000);
	}

	/** A verified patient; returns the phone. The password is abc123. */
	public static String patient(String name) throws Exception {
		String phone = newPhone();
		String session = signUp(phone);
		Map<String, String> fields = verification(session, name, phone);
		fields.put("is_patient", "1");
		multipart("/api/v1/account/role", fields, "id_num_file");
		return phone;
	}

	/** A guest: registered and not yet verified (identity tourist); returns the phone. The password is abc123. */
	public static String tourist() throws Exception {
		String phone = newPhone();
		signUp(phone);
		return phone;
	}

	/** A verified doctor of the first hospital of 北京市; returns the phone. The password is abc123. */
	public static String doctor(String name) throws Exception {
		String phone = newPhone();
		String session = signUp(phone);
		JSONObject hospital = get("/api/v1/hospitals?usage=with_department&province_name="
				+ URLEncoder.encode("北京市", "UTF-8")).getJSONObject("data").getJSONArray("hospitals").getJSONObject(0);
		Map<String, String> fields = verification(session, name, phone);
		fields.put("is_patient", "0");
		fields.put("hospital_id", hospital.getString("id"));
		fields.put("department_id", hospital.getJSONArray("departments").getJSONObject(0).getString("id"));
		fields.put("job_title", "主治医师");
		multipart("/api/v1/account/role", fields, "badge_file");
		send("POST", "/test/doctors/" + phone + "/approve", null);
		return phone;
	}

	/** From the launcher activity on a first run, through the guide and Login, to the main screen. */
	public static void logIn(Host host, String phone) {
		AccountJobsTest.startToLogin(host);
		AccountJobsTest.login(host, phone, "abc123");
		assertEquals("PublicButtomMainActivity", host.screenName());
	}

	/**
	 * Closes the app, logs its user out and logs the given one in from the start (through the guide
	 * on a first run); returns the new host.
	 */
	public static Host logInAgain(Host host, String phone) {
		host.close();
		UserSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).quir_login();
		host = new Host();
		host.start();
		if ("Guide".equals(host.screenName())) {
			host.close();
			host = new Host();
			AccountJobsTest.startToLogin(host);
		}
		AccountJobsTest.login(host, phone, "abc123");
		assertEquals("PublicButtomMainActivity", host.screenName());
		return host;
	}

	/** Signs in through the server's interface; returns the reply's user, with its user_session_key. */
	public static JSONObject session(String phone) throws Exception {
		return post("/api/v1/sessions", new JSONObject().put("phone", phone).put("password", "abc123"))
				.getJSONObject("data").getJSONObject("user");
	}

	/** Links a patient and a doctor through the server's endpoints (the doctor-patient jobs test it on screen). */
	public static void link(String patient, String doctor) throws Exception {
		JSONObject p = session(patient);
		JSONObject body = new JSONObject().put("user_session_key", p.getString("user_session_key")).put("phone", doctor);
		String id = post("/api/v1/patients/" + p.getJSONObject("patient").getString("id") + "/doctors", body)
				.getJSONObject("data").getJSONObject("patient_doctor").getString("id");
		get("/api/v1/patient_doctors/" + id + "/accept?user_session_key="
				+ session(doctor).getString("user_session_key"));
	}

	private static String signUp(String phone) throws Exception {
		get("/api/v1/sms_codes?usage=sign_up&phone=" + phone);
		String code = new JSONObject(send("GET", "/test/sms/" + phone, null)).getString("code");
		post("/api/v1/users", new JSONObject().put("phone", phone).put("verify_code", code).put("password", "abc123"));
		return session(phone).getString("user_session_key");
	}

	private static Map<String, String> verification(String session, String name, String phone) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("user_session_key", session);
		fields.put("name", name);
		fields.put("gender", "male");
		fields.put("id_num", "110101199001" + phone.substring(5));
		return fields;
	}

	static JSONObject get(String path) throws Exception {
		return checked(send("GET", path, null));
	}

	static JSONObject post(String path, JSONObject body) throws Exception {
		return checked(send("POST", path, body.toString().getBytes("UTF-8")));
	}

	private static JSONObject checked(String reply) throws Exception {
		JSONObject json = new JSONObject(reply);
		assertEquals(reply, "20000", json.getJSONObject("status").getString("code"));
		return json;
	}

	private static void multipart(String path, Map<String, String> fields, String fileField) throws Exception {
		String boundary = "----accounts" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
				+ "\"; filename=\"photo.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		body.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		checked(send("POST", path, body.toByteArray(), "multipart/form-data; boundary=" + boundary));
	}

	private static String send(String method, String path, byte[] body) throws Exception {
		return send(method, path, body, "application/json; charset=utf-8");
	}

	private static String send(String method, String path, byte[] body, String type) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("dorlafen.server") + path)
				.openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", type);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		}
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			reply.write(buffer, 0, n);
		}
		return reply.toString("UTF-8");
	}
}
