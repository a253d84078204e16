/*
 * Sends HTTP GET requests whose query can be RC4-encrypted into a single URI-encoded data
 * parameter, and returns the response body as text. Both request methods follow the same path.
 * They build the URL, open a connection with a stored cookie and an imei header, and read the body
 * on status 200. On 200 they also gather the Set-Cookie name=value pairs, merge them with the
 * stored cookie through mergeCookies and save the result back through QSdkManager under the same
 * two keys. Because of that, cookie state carries over from one call to the next.
 */
package com.qm.offernew.http;

import android.net.Uri;

import com.ads.tracking.RC4Cipher;
import com.valneno.pointwall.QSdkManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {

    /**
     * 功能: Http请求方式二次加密
     */
    public static String requestEncrypted(String url, String params,boolean encrypt) {
        // ret stays null unless the status is 200 or 500; exceptions are caught and printed, so
        // any failure reaches the caller as null.
        String ret = null;
        try {
            // params is appended straight after url, as "data=" is below, so any "?" or "&" must
            // already end url.
            String encryUrl = url + params;

            // 替换参数中的空格
            params = params.replaceAll(" ", "%20");
            // With encrypt set, the plain query is replaced: url "…/api?" with params "a=1&b=2"
            // becomes "…/api?data=" plus the URI-encoded cipher text of "a=1&b=2".
            if(encrypt){
            	String encryptedParams = RC4Cipher.encrypt(params, "ENCRYPTION_KEY_PLACEHOLDER");
            	String encodeParams = Uri.encode(encryptedParams);
            	encryUrl = url + "data=" + encodeParams;
            }
            // 替换链接中的空格
            encryUrl = encryUrl.replaceAll(" ", "%20");
            URL urlHttp = new URL(encryUrl);
            HttpURLConnection connection = (HttpURLConnection) urlHttp
                    .openConnection();
            // Timeouts are in milliseconds: 15 seconds to connect and 30 seconds between reads.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // When no cookie is stored this is null and no Cookie header is sent.
            String cookie = QSdkManager.getcookie("qumicook",
                    "banqumicook");
            if (null != cookie) {
                connection.setRequestProperty("Cookie", cookie);
            }
            connection.setRequestProperty("imei", DeviceInfo.imei);
            // getResponseMessage already sends the request and reads the status line, so the
            // exchange has taken place before connect() is reached.
            connection.getResponseMessage();
            connection.connect();
            // Only 200 and 500 produce a result; a 404, for example, leaves ret null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                // A '\n' follows every line, so a non-empty result always ends in a newline, and
                // CR LF line endings come back as LF.
                for (String line; (line = reader.readLine()) != null;) {
                    builder.append(line + '\n');
                }
                ret = builder.toString();
                StringBuilder cookieBuilder = new StringBuilder();
                // Index 0 of the header fields is the status line and has a null key, so the scan
                // starts at 1 and stops at the first null key.
                int i = 1;
                while (true) {
                    String headerKey = connection.getHeaderFieldKey(i);
                    if (headerKey == null) {
                        break;
                    } else {
                        if (headerKey.equalsIgnoreCase("set-cookie")) {
                            String tempCookies = connection.getHeaderField(i);
                            // Only the part before the first ";" is kept, which drops attributes:
                            // "sid=abc; Path=/" becomes "sid=abc".
                            tempCookies = tempCookies.split(";")[0];
                            if (null != tempCookies) {
                                cookieBuilder.append(tempCookies);
                                cookieBuilder.append(";");
                            }
                        }
                    }
                    i++;
                }

                // Storage is written only when the response set at least one cookie, for example
                // "sid=abc;uid=7;".
                if (cookieBuilder.toString().length() != 0) {
                    final String mergedCookies = mergeCookies(cookie,
                            cookieBuilder.toString());
                    QSdkManager.savecookie("qumicook",
                            "banqumicook", mergedCookies);
                }

                reader.close();
                connection.disconnect();
            } else if (connection.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {// 服务器错误信息
                // For error statuses the body comes from getErrorStream, and cookies are not
                // updated on this path.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getErrorStream()));
                StringBuilder builder = new StringBuilder();
                for (String line; (line = reader.readLine()) != null;) {
                    builder.append(line + '\n');
                }
                ret =  builder.toString();
                reader.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The encryption key is chosen in order: the non-empty app key from QSdkManager, then a
     * non-empty imei, and otherwise the plain url plus params is sent. A null myappkey throws
     * here, and the catch turns that into a null result.
     */
    public static String requestSigned(final String url, String params) {
        String retStr = null;
        try {
            String encryUrl = url + params;
            params = params.replaceAll(" ", "%20");
            String appkey = QSdkManager.myappkey;
            if (appkey.length() != 0) {
                String encryptedParams = RC4Cipher.encrypt(params, appkey);
                String encodeParams = Uri.encode(encryptedParams);
                encryUrl = url + "data=" + encodeParams;
            } else if (DeviceInfo.imei != null && DeviceInfo.imei.length() != 0) {
                String encryptedParams = RC4Cipher.encrypt(params, DeviceInfo.imei);
                String encodeParams = Uri.encode(encryptedParams);
                encryUrl = url + "data=" + encodeParams;
            }
            encryUrl = encryUrl.replaceAll(" ", "%20");
            URL urlHttp = new URL(encryUrl);
            HttpURLConnection connection = (HttpURLConnection) urlHttp
                    .openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            String cookie = QSdkManager.getcookie("qumicook",
                    "banqumicook");
            if (null != cookie) {
                connection.setRequestProperty("Cookie", cookie);
            }
            connection.setRequestProperty("imei", DeviceInfo.imei);
            connection.getResponseMessage();
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                for (String line; (line = reader.readLine()) != null;) {
                    builder.append(line + '\n');
                }
                retStr = builder.toString();

                StringBuilder cookieBuilder = new StringBuilder();
                int i = 1;
                while (true) {
                    String headerKey = connection.getHeaderFieldKey(i);
                    if (headerKey == null) {
                        break;
                    } else {
                        if (headerKey.equalsIgnoreCase("set-cookie")) {
                            String tempCookies = connection.getHeaderField(i);
                            tempCookies = tempCookies.split(";")[0];
                            if (null != tempCookies) {
                                cookieBuilder.append(tempCookies);
                                cookieBuilder.append(";");
                            }
                        }
                    }
                    i++;
                }

                if (cookieBuilder.toString().length() != 0) {
                    final String mergedCookies = mergeCookies(cookie,
                            cookieBuilder.toString());
                    QSdkManager.savecookie("qumicook",
                            "banqumicook", mergedCookies);
                }

                reader.close();
                connection.disconnect();
            } else if (connection.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                String errorResponse = "";
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getErrorStream()));
                StringBuilder builder = new StringBuilder();
                for (String line; (line = reader.readLine()) != null;) {
                    builder.append(line + '\n');
                }
                errorResponse = builder.toString();
                reader.close();
                connection.disconnect();

                return errorResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    // Keeps old cookies not overridden by new ones, then adds new cookies not marked "deleted".
    private static String mergeCookies(String oldCookies, String newCookies) {
        boolean isExist;
        StringBuffer buffer = new StringBuffer();
        // When nothing is stored, the new cookies are returned unchanged, including entries valued
        // "deleted".
        if (oldCookies != null) {
            String[] oldCookieStr = oldCookies.split(";");
            String[] newCookieStr = newCookies.split(";");
            for (int i = 0; i < oldCookieStr.length; i++) {
                String oldC = oldCookieStr[i];
                String[] oldOne = oldC.split("=");
                isExist = false;
                for (int j = 0; j < newCookieStr.length; j++) {
                    String newC = newCookieStr[j];
                    String[] newOne = newC.split("=");
                    // Names are compared ignoring case. An old entry is dropped whenever any new
                    // entry has the same name, even one valued "deleted", which is how a cookie
                    // gets removed. Example: old "sid=1;uid=7" and new "sid=deleted;tok=x;" give
                    // "uid=7;tok=x;".
                    if (oldOne[0].equalsIgnoreCase(newOne[0])) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    buffer.append(oldCookieStr[i]);
                    buffer.append(";");
                }
            }

            for (int i = 0; i < newCookieStr.length; i++) {
                String newC = newCookieStr[i];
                // A limit of 2 keeps values that contain "=" whole. An entry without "=" has no
                // index 1 and throws, and the caller's catch then returns null even though the
                // body was read. String.split drops trailing empty strings, so the final ";" adds
                // no empty entry.
                String[] newOne = newC.split("=", 2);
                if (!newOne[1].equalsIgnoreCase("deleted")) {
                    buffer.append(newCookieStr[i]);
                    buffer.append(";");
                }
            }
            return buffer.toString();
        } else {
            return newCookies;
        }
    }

}
