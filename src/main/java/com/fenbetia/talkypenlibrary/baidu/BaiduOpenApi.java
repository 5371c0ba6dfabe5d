/*
 * Calls the openapi-iot HTTP API to search albums, list tracks, play a track on a device, and
 * bind, unbind or list bound devices. Each request is a Thread subclass. Its constructor builds
 * the full URL and a path-only string that getSignature hashes, and its run opens a connection
 * through initHttpURLConnection, reads the body and posts the outcome to an android Handler using
 * the codes in Utils. The constructor alone sends nothing; the caller must start the thread.
 * isHasedBind and play may start further unBindDevice or thirdPartBind threads on their own.
 */
package com.fenbetia.talkypenlibrary.baidu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenbetia.talkypenlibrary.constants.Constant;
import com.fenbetia.talkypenlibrary.util.LogUtils;
import com.fenbetia.talkypenlibrary.util.SpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduOpenApi
{
	/**
	 * Log tag used by every request thread when it logs the response code and body.
	 */
	public static String TAG="BaiduOpenApi";
	/**
	 * One shared generator for all nonces, so concurrent request threads draw from the same
	 * source.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Constants shared with callers: the TITLE_ strings are storage keys (play reads
	 * TITLE_ACCESS_TOKEN through SpUtils), and the ints 0 to 11 are the Message.what values the
	 * threads post to their Handler.
	 */
	public interface Utils
	{
		String TITLE_ALBUMID = "albumid";
		String TITLE_CATEGORY = "category";
		String TITLE_ACCESS_TOKEN = "access_token";
		String TITLE_COUNT = "track_count";
		String TITLE_UUID = "baidu_deviceuuid";
		String TITLE_BINDTOKEN = "baidu_bindtoken";
		int NOBIND = 0;
		int HASEDBIND = 1;
		int UNBINDSUCCESS = 2;
		int UNBINDFAIL = 3;
		int ALBUM = 4;
		int BINDSUCCESS = 5;
		int BINDFAIL = 6;
		int TRACK = 7;
		int PLAYSUCCESS = 8;
		int PLAYFAIL = 9;
		int PLAYPOSITION = 10;
		int HINT = 11;
	}

	/**
	 * Loads com.common.Config by reflection, creates an instance with its no-argument constructor
	 * and calls getClientId on it. Any failure, such as the class being absent, yields an empty
	 * string rather than an exception.
	 */
	public static String getClientid()
	{
		try
		{
			Class c = Class.forName("com.common.Config");
			Method mMethod = c.getMethod("getClientId");
			Object mObject = c.newInstance();
			return (String) mMethod.invoke(mObject);
		} catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Reads the static PACKAGENAME field of com.common.Config by reflection; for a static field
	 * the argument to get is ignored. Any failure gives an empty string.
	 */
	public static String getPackageName()
	{
		try
		{
			Class c = Class.forName("com.common.Config");
			return c.getDeclaredField("PACKAGENAME").get(c).toString();
		} catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Same reflective lookup as getPackageName, for the SIGN field; returns an empty string on any
	 * failure.
	 */
	public static String getSign()
	{
		try
		{
			Class c = Class.forName("com.common.Config");
			return c.getDeclaredField("SIGN").get(c).toString();
		} catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Lower-case hex with two digits per byte. Masking with 0xFF turns a signed byte such as -1
	 * into 255, giving "ff", and a single-digit result such as 0x0F, which gives "f", gets a
	 * leading zero to become "0f".
	 */
	public static String byte2hex(byte[] b)
	{
		String tmp = null;
		String des = "";
		for (int i = 0; i < b.length; i++)
		{
			tmp = (Integer.toHexString(b[i] & 0xFF));
			if (tmp.length() == 1)
			{
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

	/**
	 * SHA-1 over the string's bytes in the platform default charset, returned as hex from
	 * byte2hex; a 20-byte digest gives 40 characters.
	 */
	public static String encryptToSHA(String data)
	{
		MessageDigest sha = null;
		byte[] b = null;
		try
		{
			sha = MessageDigest.getInstance("SHA-1");
			sha.update(data.getBytes());
			b = sha.digest();
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return byte2hex(b);
	}

	// 16 random characters from digits 1-9 and letters A-Z, a-z
	private static String getNonce()
	{
		String nonce = "";
		for (int j = 0; j < 16; j++)
		{
			// i falls in 1..61. Values 1-9 are appended as digits. For 10-35, adding 55 gives 'A'
			// to 'Z' (10 becomes 65, 'A'). For 36-61, adding 61 gives 'a' to 'z' (36 becomes 97,
			// 'a').
			int i = RANDOM.nextInt(61) + 1;
			if (i <= 9)
			{
				nonce += i;
			}
			else if (i <= 35)
			{
				nonce += (char) (i + 64-9);
			}
			else
			{
				nonce += (char) (i + 96-9-26);
			}
		}
		return nonce;
	}

	/**
	 * Builds the X-IOT-Signature header value as "nonce:hex". The hex is SHA-1 over nonce, client
	 * id, package name, sign, access token and url concatenated in that order. Callers pass only
	 * the path and query, such as "/v2/device/unbind", not the host. A fresh nonce is drawn on
	 * every call.
	 */
	public static String getSignature(String access_token, String url)
	{

		String nonceStr = BaiduOpenApi.getNonce();
		String clientid = BaiduOpenApi.getClientid();
		String packagenameStr = BaiduOpenApi.getPackageName();
		String signStr = BaiduOpenApi.getSign();
		return nonceStr + ":" + BaiduOpenApi.encryptToSHA(nonceStr + clientid + packagenameStr + signStr + access_token + url);
	}

	/**
	 * A null obj sends an empty message carrying only what=id; otherwise obj rides in msg.obj.
	 * handler must be non-null here.
	 */
	public static void sendHandlerMessage(Handler handler, int id, Object obj)
	{
		if (obj == null)
		{
			handler.sendEmptyMessage(id);
		} else
		{
			Message msg = new Message();
			msg.what = id;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sets the request method and the X-IOT headers on a new connection. When connect_body is
	 * given, output is enabled and the body is written at once; getOutputStream opens the
	 * connection, so the caller's later connect() has no further effect. Any failure returns null,
	 * and every caller returns early on null.
	 */
	public static HttpURLConnection initHttpURLConnection(String urladdress, String method, String signature, String access_token, String connect_body)
	{
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(urladdress);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(method);
			conn.setRequestProperty("X-IOT-APP", BaiduOpenApi.getClientid());
			conn.setRequestProperty("X-IOT-Signature", signature);
			conn.setRequestProperty("X-IOT-Signature-Type", "Android");
			conn.setRequestProperty("X-IOT-Token", access_token);
			conn.setRequestProperty("Charset", "UTF-8");
			if (connect_body != null)
			{
				conn.setDoOutput(true);
				conn.getOutputStream().write(connect_body.getBytes());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return conn;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, closes it, and decodes the
	 * bytes with the platform default charset.
	 */
	public static String getStringFromInputStream(InputStream in) throws Exception
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = in.read(buffer)) != -1)
		{
			outStream.write(buffer, 0, len);
		}
		in.close();
		String data = outStream.toString();
		outStream.close();
		return data;
	}

	/**
	 * Returns null when the body can't be read. HttpURLConnection's getInputStream throws
	 * IOException for error statuses, so null usually means a non-2xx reply; play relies on this
	 * to switch to the error stream.
	 */
	public static String getHttpRespond(HttpURLConnection conn)
	{
		try
		{
			return getStringFromInputStream(conn.getInputStream());
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Logs and returns the error-stream body. It returns "" when the server sent none, which
	 * happens on successful responses.
	 */
	private static String printError(HttpURLConnection conn) throws Exception
	{
		InputStream error = conn.getErrorStream();
		if (error != null)
		{
			String result = getStringFromInputStream(error);
			LogUtils.e("error" + result);
			return result;
		}
		return "";
	}

	/**
	 * Searches albums by tag. The constructor URL-encodes keywords and appends them with the page
	 * to both the full URL and the signed path.
	 */
	public static class getAlbum extends Thread
	{
		private String url = "https://openapi-iot.baidu.com/v2/audio/searchalbum?tags=";
		private String bindUrl="/v2/audio/searchalbum?tags=";
		private String method = "GET";
		private Handler handler = null;
		private String access_token = null;
		private String keywords = null;
		private String signature = null;
		private int page = 0;

		public getAlbum(Handler handler, String keywords, String access_token, int page)
		{
			super();
			this.handler = handler;
			this.access_token = access_token;
			try
			{
				this.keywords = URLEncoder.encode(keywords, "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			this.page = page;
			// The signature must cover the same query string that is sent; otherwise the signed
			// path and the real request would differ.
			bindUrl = bindUrl+ this.keywords + "&page=" + this.page;
			this.url= url+this.keywords + "&page=" + this.page;
			this.signature = getSignature(this.access_token, bindUrl);
		}

		@Override
		public void run()
		{
			HttpURLConnection conn = BaiduOpenApi.initHttpURLConnection(this.url, this.method, this.signature, this.access_token, null);
			if (conn == null)
			{
				return;
			}
			try
			{
				conn.connect();
				int responseCode = conn.getResponseCode();
				String state = BaiduOpenApi.getHttpRespond(conn);
				BaiduOpenApi.printError(conn);
				LogUtils.e(TAG, "getAlbum->code="+responseCode+",state="+state);
				// Only a 200 with a readable body is reported, as ALBUM with the raw JSON string;
				// every other outcome posts nothing.
				if (responseCode == 200)
				{
					if (state != null)
					{
						BaiduOpenApi.sendHandlerMessage(handler, Utils.ALBUM, state);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			conn.disconnect();
		}
	}

	/**
	 * Unbinds deviceUuid with a form-style POST body. handler may be null, as when isHasedBind
	 * starts this thread, and then the result is only logged.
	 */
	public static class unBindDevice extends Thread
	{
		private String url = "https://openapi-iot.baidu.com/v2/device/unbind";
		private String bindUrl = "/v2/device/unbind";
		private String method = "POST";
		private Handler handler = null;
		private String access_token = null;
		private String signature = null;
		private String deviceUuid;
		private String body;

		public unBindDevice(Handler handler, String access_token, String deviceUuid)
		{
			this.handler = handler;
			this.access_token = access_token;
			this.signature = getSignature(this.access_token,bindUrl);
			this.deviceUuid = deviceUuid;
			this.body= "deviceUuid=" + this.deviceUuid;
		}

		@Override
		public void run()
		{
			HttpURLConnection conn = BaiduOpenApi.initHttpURLConnection(this.url, this.method, this.signature, this.access_token, body);
			if (conn == null)
			{
				return;
			}
			try
			{
				conn.connect();
				int responseCode = conn.getResponseCode();
				String state = BaiduOpenApi.getHttpRespond(conn);
				LogUtils.e(TAG, "unBindDevice->code="+responseCode+",state="+state);
				BaiduOpenApi.printError(conn);
				if (responseCode == 200)
				{
					if (state != null)
					{
						JSONObject jsonObject = new JSONObject(state);
						// The JSON "data" field is read as a boolean and selects UNBINDSUCCESS or
						// UNBINDFAIL; a missing or non-boolean field throws and lands in the
						// catch.
						Boolean isUnBind = jsonObject.getBoolean("data");
						if (handler != null)
						{
							handler.sendEmptyMessage(isUnBind ? Utils.UNBINDSUCCESS : Utils.UNBINDFAIL);
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			conn.disconnect();
		}
	}
	/**
	 * Fetches the account's bound-device list and reports HASEDBIND if deviceUuid appears in it,
	 * otherwise NOBIND.
	 */
	public static class isHasedBind extends Thread
	{
		private String url = "https://openapi-iot.baidu.com/v2/device/bind/list";
		private String bindUrl = "/v2/device/bind/list";
		private String method = "GET";
		private Handler handler = null;
		private String access_token = null;
		private String signature = null;
		private String deviceUuid;

		public isHasedBind(Handler handler, String access_token, String deviceUuid)
		{
			super();
			this.handler = handler;
			this.access_token = access_token;
			this.signature = getSignature(this.access_token,bindUrl);
			this.deviceUuid = deviceUuid;
		}

		@Override
		public void run()
		{
			HttpURLConnection conn = BaiduOpenApi.initHttpURLConnection(this.url, this.method, this.signature, this.access_token, null);
			if (conn == null)
			{
				return;
			}
			try
			{
				conn.connect();
				int responseCode = conn.getResponseCode();
				String state = BaiduOpenApi.getHttpRespond(conn);
				LogUtils.e(TAG, "isHasedBind->code="+responseCode+",state="+state);
				BaiduOpenApi.printError(conn);
				if (responseCode == 200)
				{
					if (state != null)
					{
						JSONObject jsonObject = new JSONObject(state);
						String data = jsonObject.getString("data").toString();
						if (data != null)
						{
							JSONArray json = new JSONArray(data);
							int length = json.length();
							int i = 0;
							// Scans for deviceUuid; afterwards i is its index, or equals length
							// when absent. An empty list gives i = 0 = length, so NOBIND.
							for (; i < length; i++)
							{
								JSONObject obuuid = (JSONObject) json.get(i);
								String uuid = obuuid.getString("deviceUuid");
								if (deviceUuid.equals(uuid))
								{
									break;
								}
							}
							// More than 10 bound devices triggers an unbind of every other entry.
							// For example, 12 entries with ours among them start 11 unBindDevice
							// threads, and HASEDBIND is still sent.
							if(length > 10)
							{
								for (int j = 0; j < length; j++)
								{
									JSONObject obuuid = (JSONObject) json.get(j);
									String uuid = obuuid.getString("deviceUuid");
									if (!deviceUuid.equals(uuid))
									{
										 new unBindDevice(null,this.access_token, uuid).start();
									}
								}
							}
							LogUtils.e("当前绑定设备大小" + length);
							handler.sendEmptyMessage(i < length ? Utils.HASEDBIND : Utils.NOBIND);
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			conn.disconnect();
		}
	}
	/**
	 * Binds deviceUuid to the account using bindtoken, both sent in the POST body, and posts
	 * BINDSUCCESS or BINDFAIL from the boolean "data" field when handler is non-null.
	 */
	public static class thirdPartBind extends Thread
	{
		private String url = "https://openapi-iot.baidu.com/v2/device/bind";
		private String bindUrl = "/v2/device/bind";
		private String method = "POST";
		private Handler handler = null;
		private String access_token = null;
		private String signature = null;
		private String deviceUuid;
		private String bindtoken;
		private String body;

		public thirdPartBind(Handler handler, String access_token, String deviceUuid, String bindtoken)
		{
			this.handler = handler;
			this.access_token = access_token;
			this.signature = getSignature(this.access_token,bindUrl);
			this.deviceUuid = deviceUuid;
			this.bindtoken = bindtoken;
			this.body ="deviceUuid=" + this.deviceUuid + "&token=" + this.bindtoken;
		}

		@Override
		public void run()
		{
			HttpURLConnection conn = BaiduOpenApi.initHttpURLConnection(this.url, this.method, this.signature, this.access_token, body);
			if (conn == null)
			{
				return;
			}
			try
			{
				conn.connect();
				int responseCode = conn.getResponseCode();
				String state = BaiduOpenApi.getHttpRespond(conn);
				LogUtils.e(TAG, "thirdPartBind->code="+responseCode+",state="+state);
				BaiduOpenApi.printError(conn);
				if (responseCode == 200)
				{
					if (state != null)
					{
						JSONObject jsonObject = new JSONObject(state);
						Boolean isBind = jsonObject.getBoolean("data");
						if (handler != null)
						{
							handler.sendEmptyMessage(isBind ? Utils.BINDSUCCESS : Utils.BINDFAIL);
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			conn.disconnect();
		}
	}

	/**
	 * Lists the tracks of an album in ascending order, psize per page, and posts TRACK with the
	 * raw JSON string on a 200 with a readable body.
	 */
	public static class getTrack extends Thread
	{
		private String url = " https://openapi-iot.baidu.com/v2/audio/tracklist?";
		private String bindUrl="/v2/audio/tracklist?";
		private String method = "GET";
		private Handler handler = null;
		private String access_token = null;
		private int psize = 10;
		private String albumid = null;
		private String signature = null;

		public getTrack(Handler handler, String access_token, String albumid, int psize)
		{
			super();
			this.handler = handler;
			this.access_token = access_token;
			this.psize = psize;
			this.albumid = albumid;
			this.bindUrl = bindUrl+"albumid=" + this.albumid + "&orderby=asc&psize=" + this.psize;
			this.url = url +"albumid=" + this.albumid + "&orderby=asc&psize=" + this.psize;
			this.signature = getSignature(this.access_token,bindUrl);
		}

		@Override
		public void run()
		{
			HttpURLConnection conn = BaiduOpenApi.initHttpURLConnection(this.url, this.method, this.signature, this.access_token, null);
			if (conn == null)
			{
				return;
			}
			try
			{
				conn.connect();
				int responseCode = conn.getResponseCode();
				BaiduOpenApi.printError(conn);
				String state = BaiduOpenApi.getHttpRespond(conn);
				LogUtils.e(TAG, "getTrack->code="+responseCode+",state="+state);
				if (responseCode == 200)
				{
					if (state != null)
					{
						BaiduOpenApi.sendHandlerMessage(handler, Utils.TRACK, state);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			conn.disconnect();
		}
	}

	/**
	 * Asks the server to play trackid from albumid on deviceuuid. Success or failure is posted
	 * with the track name as the message object so the UI can name it.
	 */
	public static class play extends Thread
	{
		private String url = null;
		private String bindUrl = null;
		private String method = "GET";
		private Handler handler = null;
		private String access_token = null;
		private String albumid = null;
		private String trackid = null;
		private String name = null;
		private String signature = null;
		private Context mContext = null;
		private String deviceuuid = null;

		public play(Context mContext, Handler handler, String albumid, String access_token, String trackid, String name, String deviceuuid)
		{
			super();
			this.mContext = mContext;
			this.handler = handler;
			this.albumid = albumid;
			this.access_token = access_token;
			this.trackid = trackid;
			this.name = name;
			this.deviceuuid = deviceuuid;
			bindUrl = "/v2/audio/play?albumid=" + this.albumid + "&trackid=" + this.trackid + "&deviceUuid=" + deviceuuid;
			this.signature = getSignature(this.access_token,bindUrl);
			url = "https://openapi-iot.baidu.com/v2/audio/play?albumid=" + this.albumid + "&trackid=" + this.trackid + "&deviceUuid=" + this.deviceuuid;
		}

		@Override
		public void run()
		{
			HttpURLConnection conn = BaiduOpenApi.initHttpURLConnection(this.url, this.method, this.signature, this.access_token, null);
			if (conn == null)
			{
				return;
			}

			try
			{
				conn.connect();
				int responseCode = conn.getResponseCode();
				String state = BaiduOpenApi.getHttpRespond(conn);
				LogUtils.e(TAG, "play->code=" + responseCode + ",state=" + state+",deviceuuid = "+deviceuuid);
				// A readable body means a 2xx reply. Its "code" is read as a string and parsed,
				// and 0 means the device accepted the track.
				if (state != null && !"null".equals(state))
				{
					JSONObject obu = new JSONObject(state);
					int code = Integer.parseInt(obu.getString("code"));
					if (code == 0)
					{
						BaiduOpenApi.sendHandlerMessage(handler, Utils.PLAYSUCCESS, name);
					} else
					{
						BaiduOpenApi.sendHandlerMessage(handler, Utils.PLAYFAIL, name);
					}

				} else
				{
					// On an error reply the code is read from the error-stream JSON instead. If
					// that stream is empty, printError returns "", the JSONObject constructor
					// throws, and the catch posts PLAYFAIL.
					String error = BaiduOpenApi.printError(conn);
					JSONObject ob = new JSONObject(error);
					int code = ob.getInt("code");

					// 1338 is reported to the user as a HINT saying the device is offline.
					if (code == 1338)
					{
						String hint = "设备不在线";
						BaiduOpenApi.sendHandlerMessage(handler, Utils.HINT, hint);
					}
					else if (code == 1212)
					{
						// device not bound: rebind in the background and ask the user to retry
						new BaiduOpenApi.thirdPartBind(null, SpUtils.getString(mContext, Utils.TITLE_ACCESS_TOKEN), deviceuuid, SpUtils.getString(mContext, Constant.BINDTOKEN)).start();
						String hint = "网络繁忙,请稍后重试";
						BaiduOpenApi.sendHandlerMessage(handler, Utils.HINT, hint);
					}
					else
					{
						BaiduOpenApi.sendHandlerMessage(handler, Utils.PLAYFAIL, name);
					}
				}

			} catch (Exception e)
			{
				e.printStackTrace();
				// Any parse or I/O failure still tells the handler, so the caller is never left
				// without a play result.
				BaiduOpenApi.sendHandlerMessage(handler, Utils.PLAYFAIL, name);
			}
			conn.disconnect();
		}
	}
}
