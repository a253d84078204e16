/*
 * Sends a user's feedback type, content and contact to the feedback endpoint, with the common
 * device parameters in the query string. Each field is RC4-encrypted with the same fixed key and
 * posted as a UTF-8 form. On HTTP 200 the whole body is read and parsed as JSON. When state is
 * "success", code 12 and then code 9 go to postHandler and the method returns true. Every other
 * outcome, including any exception, returns false. The request is made synchronously on the
 * calling thread.
 */
package com.valneno.pointwall.service;

import android.os.Handler;
import android.os.Message;

import com.ads.tracking.RC4Cipher;
import com.qm.offernew.http.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class FeedbackSender {

	public static boolean sendFeedback(String type, String content,
			String contact, Handler postHandler) {
		boolean result = false;
		// A new client for each call; the finally block shuts its connection manager down on every
		// path.
		HttpClient client = new DefaultHttpClient();
		String contacturl = "http://mob.adnetwork.example/index.php/androidwall/feedback/feedback?"
				+ DeviceInfo.getCommonParams();
		HttpPost post = new HttpPost(contacturl);
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		// every field is encrypted before it is posted
		type = RC4Cipher.encrypt(type, "YOUR_16_CHAR_KEY");
		content = RC4Cipher.encrypt(content, "YOUR_16_CHAR_KEY");
		contact = RC4Cipher.encrypt(contact, "YOUR_16_CHAR_KEY");
		
		NameValuePair typePair = new BasicNameValuePair("feedback_type", type);
		NameValuePair contentPair = new BasicNameValuePair("feedback_content",
				content);

		NameValuePair contactPair = new BasicNameValuePair("feedback_contact",
				contact);
		postData.add(typePair);
		postData.add(contentPair);
		postData.add(contactPair);

		try {
			post.setEntity(new UrlEncodedFormEntity(postData, "utf-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				// Reads the body in 1024-byte chunks until read returns -1.
				byte[] data = new byte[1024];
				int length = -1;
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				try {
					while ((length = inputStream.read(data)) != -1) {
						outStream.write(data, 0, length);
					}
					// Decodes with the platform default charset.
					String str = new String(outStream.toByteArray());

					JSONObject obj = new JSONObject(str);
					// A missing state key throws, which the catch turns into a false result.
					if ("success".equals(obj.getString("state"))) {
						// Sent in this order, so ActivityHandler first shows its submitted toast
						// (12) and then calls toIndex and resets currentPage to 1 (9).
						Message m1 = postHandler.obtainMessage();
						m1.what = 12;
						postHandler.sendMessage(m1);
						m1 = postHandler.obtainMessage();
						m1.what = 9;
						postHandler.sendMessage(m1);
						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
}
