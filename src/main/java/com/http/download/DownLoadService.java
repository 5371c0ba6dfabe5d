/*
 * Runs a queue of file transfers to a remote device, chosen per task by asking a web service where
 * that device is connected. onStart merges JSON task lists into arr_download, and the
 * getDeviceInfo runnable queries the device. The okCallBackLoad callback then picks one of two
 * routes. LAN mode is used when the phone's Wi-Fi SSID matches the device's: the service opens a
 * socket, and msgHandler feeds an HTTP download thread into a socket send thread. WAN mode asks
 * the server to push the file and then polls the device status. Every step re-arms a 40-second
 * HTTPT_TIMEOUT watchdog on msgHandler, and close_fun resets all shared state.
 */
package com.http.download;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetia.talkypenlibrary.constants.Constant;
import com.fenbetia.talkypenlibrary.http.HttpUtils2;
import com.fenbetia.talkypenlibrary.http.OkHttpUtils2;
import com.fenbetia.talkypenlibrary.util.LogUtils;
import com.socket.client.SocketClient;
import com.socket.client.SocketDataPackage;
import com.socket.client.SocketUntil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadService extends Service {
	public static String TAG = "DownLoadService";
	private String model;
	private Resources resource;
	private LinearLayout layout_loading;
	private TextView text_loading;
	private TextView text_result;
	private File downfile;
	/**
	 * Queue of task JSON strings with no two sharing a down_url; element 0 is always the current
	 * task, and getDownLoadTask copies its fields into dir_name, downname, downurl and downfileId.
	 */
	private ArrayList<String> arr_download = new ArrayList<String>();
	/**
	 * True after a socket send failure triggered a fresh device query; it suppresses the repeated
	 * start-success broadcast and switches busy retries to the reconnect_time limit.
	 */
	private Boolean reconnect = false;
	private Boolean ishongendownload = false;
	public static boolean HONGENFILENAME;
	// ---定义静态常量---//
	private static int ENQUIR_DELAY = 2000;
	/**
	 * Preferences file name and key; onDestroy deletes the key's entry so a stored task list does
	 * not outlive the service.
	 */
	public static String PREFDOWNURL = "pref_down_url";
	public static String PREFJSONARRAY = "pref_jsonarray_data";

	public static String WIFIINFO = "wifi_information";
	public static String DOWNLOAD = "download_title";
	public static String DOWNDIR = "down_dir";
	public static String DOWNNAME = "down_name";
	public static String DOWNURL = "down_url";
	public static String DOWNID = "down_id";
	public static String HONGENDOWNLOADFILENAME = "hongendownloadfname";
	// ---变量的定义 ---//
	private HttpDownLoad httpDownLoad = null;
	/**
	 * Worker threads for the LAN route; each is stopped through setInterrupt(true) and then nulled
	 * by its matching clear method.
	 */
	private SocketClient.SocketConnectThread mSocketConnectThread = null;
	private SocketClient.SocketSendRequestPackage mSocketSendRequestPackage = null;
	private SocketClient.SocketReadThread mSocketReadThread = null;
	private SocketClient.SocketSendFileThread socketSendFileThread = null;

	/**
	 * Handle of the open socket, or -1 when none; StartLAN only connects while it is negative, and
	 * close_fun resets it.
	 */
	private int socketId = -1;

	private String downurl = null;
	private String downname = null;
	private String dir_name = null;
	private String downfileId = null;

	/**
	 * file_total is the size carried by DOWNLOAD_START; file_start is the resume offset the device
	 * reports in AGREE_RECEIVE or CONTINUE_RECEIVE.
	 */
	private long file_total = 0;
	private long file_start = 0;
	private AlertDialog dialog;

	/**
	 * Starts undecided; the first non-zero device status moves it to LAN_MODE or WAN_MODE, and
	 * close_fun sets it back to DEFAULT_MODE.
	 */
	private int net_mode = DEFAULT_MODE;
	public static int DEFAULT_MODE = -1;
	public static int LAN_MODE = 0;
	public static int WAN_MODE = 1;

	// ---处理通信的handle---//
	private Handler handler = new Handler();
	/**
	 * Runs on the thread that built the service, so socket, HTTP and timer events all mutate
	 * fields here one at a time.
	 */
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The device is told the full size, resume offset plus total; for example file_start
			// 1000 and total 5000 gives 6000.
			case SocketUntil.DOWNLOAD_START:
				file_total = (Long) msg.obj;
				sendSocketSendRequestPackage(dir_name, downname, file_start
						+ file_total, 0, 2, 1);
				break;
			// The read thread starts before the connect thread is released, so replies to the
			// first request package are not missed.
			case SocketUntil.CONNECT_SEREVICE_SUCCES:
				socketId = (Integer) msg.obj;
				LogUtils.e(TAG, "连接服务器成功=" + socketId);
				SocketRead();
				clearSocketConnectThread();
				// The first request carries size 0; the device's answer comes back as
				// AGREE_RECEIVE or a similar code handled below.
				if (getDownLoadTask() == true) {
					sendSocketSendRequestPackage(dir_name, downname, 0, 0, 2,
							1);
				} else {
					stopSelf();
				}
				break;
			case SocketUntil.CONNECT_SEREVICE_FAIL:
				LogUtils.e(TAG, "连接服务器失败");
				clearSocketConnectThread();
				sendBroadcast(new Intent(SocketUntil.BROADCAST_DOWNLOAD_START_FAIL));
				stopSelf();
				break;
			// Each send-progress message pushes the watchdog another 40 seconds ahead, so a
			// timeout fires only after 40 seconds with no progress.
			case SocketUntil.SOCKET_SEND_FILE_SUCCES:// 监听正在发送的时间
				msgHandler.removeMessages(SocketUntil.HTTPT_TIMEOUT);
				msgHandler.sendEmptyMessageDelayed(SocketUntil.HTTPT_TIMEOUT, 40000);
				break;
			// A broken send tears everything down and restarts from the device query; close_fun
			// resets net_mode, so the route is chosen again.
			case SocketUntil.SOCKET_SEND_FILE_FAIL:
			case SocketUntil.WRITE_DATA_TIMEOUT:
				close_fun();
				reconnect = true;
				handler.post(getDeviceInfo);
				break;
			case SocketUntil.AGREE_RECEIVE:// 可以继续传输
			case SocketUntil.CONTINUE_RECEIVE:
				msgHandler.removeMessages(SocketUntil.HTTPT_TIMEOUT);
				// Offset the device already holds, used as the HTTP download start point so a
				// transfer resumes rather than restarts.
				file_start = (Integer) msg.obj;
				// A null name means the task was cleared by removeDownUrl or close_fun, so the
				// next queued task is loaded and requested.
				if (downname == null) {
					if (getDownLoadTask() == true) {
						sendSocketSendRequestPackage(dir_name, downname, 0, 0,
								2, 1);
					} else {
						stopSelf();
					}
				} else {
					// The first agreement starts the HTTP download. A later one, sent after
					// DOWNLOAD_START reported the size, starts the socket file sender.
					if (httpDownLoad == null) {
						startHttpDownLoad();
					} else {
						httpDownLoad.setstart(true);
						socketSendFileThread = new SocketClient.SocketSendFileThread(
								getApplicationContext(), msgHandler, socketId,
								downname, wifi, file_total);
						socketSendFileThread.start();
						// Only a first-time start is announced; after a reconnect the start was
						// already broadcast once.
						if (reconnect == false) {
							Intent intent = new Intent(
									SocketUntil.BROADCAST_DOWNLOAD_START_SUCCESS);
							intent.putExtra("name", downname
									.replace(".bnl", "").replace(".zce", ""));
							sendBroadcast(intent);
						}
						reconnect = false;
					}
				}
				break;
			// The device declined the file, so every transfer stops and the service ends without
			// moving to the next task.
			case SocketUntil.REFUSE_RECEIVE:// 拒绝传输
				msgHandler.removeMessages(SocketUntil.HTTPT_TIMEOUT);
				clearSocketSendFile();
				stopHttpDownLoad();
				close_fun();
				sendBroadcast(new Intent(SocketUntil.BROADCAST_DOWNLOAD_REFUSE));
				stopSelf();
				break;
			case SocketUntil.DEVICE_ABORT:
				sendBroadcast(new Intent(SocketUntil.BROADCAST_DOWNLOAD_ABORT));
				close_fun();
				stopSelf();
				break;
			case SocketUntil.HTTPT_TIMEOUT:// 发送超时
				sendBroadcast(new Intent(SocketUntil.BROADCAST_HTTPT_TIMEOUT));
				close_fun();
				stopSelf();
				break;
			// Restarts the HTTP download from the current file_start when this code arrives.
			case 262144:// 服务器停止了发送处理
				stopHttpDownLoad();
				startHttpDownLoad();
				break;
			// The device already has the file: report it, drop the task, then either close or
			// request the next one on the same socket.
			case SocketUntil.EXIST_RECEIVE:
				msgHandler.removeMessages(SocketUntil.HTTPT_TIMEOUT);
				clearSocketSendFile();
				stopHttpDownLoad();
				Intent intent_exist = new Intent(SocketUntil.BROADCAST_DOWNLOAD_EXIST);
				intent_exist.putExtra("name", downname.replace(".bnl", "")
						.replace(".zce", ""));
				sendBroadcast(intent_exist);
				removeDownUrl();
				// With no tasks left, a close request is sent and teardown waits one second, since
				// close_fun would interrupt that request thread.
				if (getDownLoadTask() == false) {
					sendSocketSendRequestPackage("close", "close", 0, 0, 0, 0);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							close_fun();
							stopSelf();
						}
					}, 1000);
				} else {
					// A non-positive socket handle cannot carry another request, so the service
					// stops instead.
					if (socketId <= 0) {
						close_fun();
						stopSelf();
					} else {
						sendSocketSendRequestPackage(dir_name, downname, 0, 0,
								2, 1);
					}
				}
				break;
			case SocketUntil.HTTPT_OPEN_FAIL:// http服务器不能打开
				sendBroadcast(new Intent(SocketUntil.BROADCAST_HTTPT_OPEN_FAIL));
				close_fun();
				stopSelf();
				break;
			case SocketUntil.DEVICE_NOSD:// --目标机没有SD卡
				sendBroadcast(new Intent(SocketUntil.BROADCAST_DEVICE_NOSD));
				close_fun();
				stopSelf();
				break;
			// One file finished; the broadcast name drops a .bnl or .zce suffix, so "book.bnl"
			// becomes "book".
			case SocketUntil.FINISH_RECEIVE_ONE:
				msgHandler.removeMessages(SocketUntil.HTTPT_TIMEOUT);
				stopHttpDownLoad();
				clearSocketSendFile();
				if (downname != null) {
					Intent brodintent = new Intent(SocketUntil.BROADCAST_DOWNLOAD_FINISH);
					brodintent.putExtra("name", downname.replace(".bnl", "")
							.replace(".zce", ""));
					sendBroadcast(brodintent);
				}
				removeDownUrl();
				// Same ending as EXIST_RECEIVE, but teardown waits 500 ms, and the next request is
				// delayed one second.
				if (getDownLoadTask() == false) {
					sendSocketSendRequestPackage("close", "close", 0, 0, 0, 0);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							close_fun();
							stopSelf();
						}
					}, 500);
				} else {
					if (socketId <= 0) {
						close_fun();
						stopSelf();
					} else {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								sendSocketSendRequestPackage(dir_name, downname,
										0, 0, 2, 1);
							}
						}, 1000);
					}
				}
				break;
			}
		}
	};

	/**
	 * Retry counters for busy device answers: busy_time on a first attempt, reconnect_time after a
	 * send failure.
	 */
	private int reconnect_time = 0;
	private int busy_time = 0;

	/**
	 * Only the two-argument onResponse is used; its tag (WIFIINFO or DOWNLOAD) says which request
	 * the body answers.
	 */
	private OkHttpUtils2.OkCallBack okCallBackLoad = new OkHttpUtils2.OkCallBack() {

		@Override
		public void onResponse(Call call, Response response, Object message) {

		}

		@Override
		public void onBefore(Request request, Object message) {

		}

		@Override
		public void onAfter(Object message) {
		}

		@Override
		public void onError(Call call, Response response, Exception e,
				Object message) {

		}

		@Override
		public void onResponse(Object message, Object tag) {
			// A null body is ignored, so the watchdog already armed by the request still ends the
			// service if nothing else arrives.
			if (message == null) {
				return;
			}
			String msg = message.toString();
			LogUtils.e("TAG", "token onResponse:" + msg);
			String request = tag.toString();
			// Any reply cancels the pending timeout; branches that send a new request arm their
			// own.
			msgHandler.removeMessages(SocketUntil.HTTPT_TIMEOUT);
			if (request.equals(WIFIINFO)) {
				JSONObject obj;
				try {
					obj = new JSONObject(msg);
					String isonline = obj.getString("isonline").toString();
					int online = Integer.parseInt(isonline);
					// An offline device is reported, then dismssDialog runs after DELAY_DISMISS (5
					// seconds) and stops the service.
					if (online == 0) {// 遥控器不在线
						Intent intent = new Intent(SocketUntil.BROADCAST_DEVICE_NOONLINE);
						sendBroadcast(intent);
						handler.removeCallbacks(dismssDialog);
						handler.postDelayed(dismssDialog, DELAY_DISMISS);
						return;// 如果不在线将不做任何东西
					}
					String isdown = obj.getString("downstatus").toString();
					// Also sets device_dir and device_fileId, which the WAN branches compare
					// against the current task.
					int status = getDeviceDownStatus(isdown);

					LogUtils.e(TAG, "downstatuc=" + status + ",device_dir="
							+ device_dir + ",device_fileId=" + device_fileId);

					// Status 0 before a route is chosen means the device is busy; in WAN mode it
					// means the device is still working on a file.
					if (0 == status) {
						if (net_mode == DEFAULT_MODE) {
							if (reconnect == false) {
								// busy_time rises from 0 to 4 over four retries; the fifth busy
								// answer sees 4 > 3 and broadcasts busy instead.
								if (busy_time > 3) {
									sendBroadcast(new Intent(
											SocketUntil.BROADCAST_DEVICE_BUSY));// 遥控器繁忙
									handler.removeCallbacks(dismssDialog);
									handler.postDelayed(dismssDialog,
											DELAY_DISMISS);
								} else {
									busy_time++;
									enquireDevice();
								}
							} else {
								// After a send failure up to nine re-queries run (0 through 8)
								// before the service gives up.
								if (reconnect_time > 8) {
									stopSelf();
									return;
								}
								enquireDevice();
								reconnect_time++;
							}
						} else if (net_mode == WAN_MODE) {
							enquireDevice();
							// The first poll after a WAN request reports start success, but only
							// when the device's file id and directory letter match the task; "y"
							// and "d" pair with the two directory names.
							if (WAN_SEND) {
								if (downfileId.equals(device_fileId)) {
									if (dir_name.equals("云端下载") && device_dir.equals("y")) {
										Intent intent1 = new Intent(
												SocketUntil.BROADCAST_DOWNLOAD_START_SUCCESS);
										intent1.putExtra("name",
												downname.replace(".bnl", "")
														.replace(".zce", ""));
										sendBroadcast(intent1);
									} else if (dir_name.equals("点读课本") && device_dir.equals("d")) {
										Intent intent1 = new Intent(
												SocketUntil.BROADCAST_DOWNLOAD_START_SUCCESS);
										intent1.putExtra("name",
												downname.replace(".bnl", "")
														.replace(".zce", ""));
										sendBroadcast(intent1);
									}
									// Records that the server accepted the multi-file list code
									// "a", so getNextStatus switches to its list-continuation
									// codes.
									if ("a".equals(ls_download_temp)) {
										ls_download = "a";
									}
								}
							}
							WAN_SEND = false;
							WAN_Delay = 0;
						}
					} else {
						// Any non-zero status resets the reconnect retry budget.
						reconnect_time = 0;
						if (net_mode == DEFAULT_MODE) {
							// Status 3 after a reconnect stops the service rather than retrying.
							if (reconnect && status == 3) {
								stopSelf();
								return;
							}
							String ssid = obj.getString("ssid").toString();
							String pwd = obj.getString("pwd").toString();
							String ip = obj.getString("ip").toString();
							String port = obj.getString("port").toString();
							String ssid_ = getConnectWifiSsid();
							// Android reports the SSID wrapped in double quotes, which must be
							// stripped before comparing with the server's plain SSID.
							ssid_ = ssid_.replace("\"", "");
							// Same network means the phone can reach the device directly, so the
							// device IP is used for the socket.
							if (ssid.equals(ssid_)) {
								net_mode = LAN_MODE;
								if (getDownLoadTask() == true) {
									// Overwrites the default address so StartLAN connects to the
									// device IP the server reported.
									wifi = ip;
									msgHandler.sendEmptyMessageDelayed(SocketUntil.HTTPT_TIMEOUT,
											40000);
									HttpUtils2.download2("1", "1", downfileId,
											downurl, ishongendownload,
											getApplicationContext(), DOWNLOAD,
											okCallBackLoad);
								} else {
									stopSelf();
								}
							} else {
								// Different network: the server is asked to push the file, and
								// WAN_SEND and WAN_Delay restart the wait count.
								net_mode = WAN_MODE;
								WAN_SEND = false;
								WAN_Delay = 0;
								WAN_download();
							}
						} else if (net_mode == WAN_MODE) {
							// In WAN mode each final status closes the current task only when the
							// device's file id matches it; otherwise WAN_download keeps waiting or
							// moves on.
							if (status == 2) {
								if (downfileId.equals(device_fileId)) {
									if (dir_name.equals("云端下载") && device_dir.equals("y")) {
										Intent intent1 = new Intent(
												SocketUntil.BROADCAST_DOWNLOAD_FINISH);
										intent1.putExtra("name",
												downname.replace(".bnl", "")
														.replace(".zce", ""));
										sendBroadcast(intent1);
									} else if (dir_name.equals("点读课本") && device_dir.equals("d")) {
										Intent intent1 = new Intent(
												SocketUntil.BROADCAST_DOWNLOAD_FINISH);
										intent1.putExtra("name",
												downname.replace(".bnl", "")
														.replace(".zce", ""));
										sendBroadcast(intent1);
									}
									removeDownUrl();
								}
								WAN_download();
							} else if (status == 3) {
								if (downfileId.equals(device_fileId)) {
									if (dir_name.equals("云端下载") && device_dir.equals("y")) {
										Intent intent1 = new Intent(
												SocketUntil.BROADCAST_DOWNLOAD_CANCEL);
										intent1.putExtra("name",
												downname.replace(".bnl", "")
														.replace(".zce", ""));
										sendBroadcast(intent1);
									} else if (dir_name.equals("点读课本") && device_dir.equals("d")) {
										Intent intent1 = new Intent(
												SocketUntil.BROADCAST_DOWNLOAD_CANCEL);
										intent1.putExtra("name",
												downname.replace(".bnl", "")
														.replace(".zce", ""));
										sendBroadcast(intent1);
									}
									handler.removeCallbacks(dismssDialog);
									handler.postDelayed(dismssDialog,
											DELAY_DISMISS);
								} else {
									WAN_download();
								}
							} else if (status == 23) {
								if (downfileId.equals(device_fileId)) {
									sendBroadcast(new Intent(
											SocketUntil.BROADCAST_DEVICE_NOSD));
									handler.removeCallbacks(dismssDialog);
									handler.postDelayed(dismssDialog,
											DELAY_DISMISS);
								} else {
									WAN_download();
								}
							} else if (status == 4) {
								if (downfileId.equals(device_fileId)) {
									if (dir_name.equals("云端下载") && device_dir.equals("y")) {
										Intent intent1 = new Intent(
												SocketUntil.BROADCAST_DOWNLOAD_EXIST);
										intent1.putExtra("name",
												downname.replace(".bnl", "")
														.replace(".zce", ""));
										sendBroadcast(intent1);
									} else if (dir_name.equals("点读课本") && device_dir.equals("d")) {
										Intent intent1 = new Intent(
												SocketUntil.BROADCAST_DOWNLOAD_EXIST);
										intent1.putExtra("name",
												downname.replace(".bnl", "")
														.replace(".zce", ""));
										sendBroadcast(intent1);
									}
									removeDownUrl();
									// Only clears the flag when both the accepted and the last
									// requested list code were "a".
									if ("a".equals(ls_download)
											&& "a".equals(ls_download_temp)) {
										ls_download = null;
									}

								}
								WAN_download();
							} else {
								// Any other non-zero status with a matching id counts as a failure
								// for this task, which is dropped before the next request.
								if (downfileId.equals(device_fileId)) {
									if (dir_name.equals("云端下载")
											&& device_dir.equals("y")) {
										Intent intent1 = new Intent(
												SocketUntil.BROADCAST_DOWNLOAD_FAIL);
										intent1.putExtra("name",
												downname.replace(".bnl", "")
														.replace(".zce", ""));
										sendBroadcast(intent1);
									} else if (dir_name.equals("点读课本")
											&& device_dir.equals("d")) {
										Intent intent1 = new Intent(
												SocketUntil.BROADCAST_DOWNLOAD_FAIL);
										intent1.putExtra("name",
												downname.replace(".bnl", "")
														.replace(".zce", ""));
										sendBroadcast(intent1);
									}
									removeDownUrl();
								}
								WAN_download();
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (request.equals(DOWNLOAD)) {
				// Reply to a download request: success leads to a socket connect (LAN) or status
				// polling (WAN); any other code triggers the timeout after 500 ms.
				JSONObject obj;
				try {
					obj = new JSONObject(msg);
					String iscode = obj.getString("code");
					// The one-second delay before StartLAN gives the device time after the server
					// accepted the request.
					if (iscode.equals("success")) {
						if (net_mode == LAN_MODE) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									StartLAN();
								}
							}, 1000);
						} else if (net_mode == WAN_MODE) {
							enquireDevice();
						}
					} else {
						// Replacing the pending 40-second timeout with a 500 ms one ends the
						// service through the HTTPT_TIMEOUT case.
						msgHandler.sendEmptyMessageDelayed(SocketUntil.HTTPT_TIMEOUT, 500);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

	};

	/**
	 * Directory letter and file id parsed from the last device status string; null when the string
	 * is too short.
	 */
	private String device_dir = null;
	private String device_fileId = null;

	/**
	 * Splits a status string into code, directory letter and file id. For "2y123": status 2,
	 * device_dir "y", device_fileId "123". Empty or null input gives -1.
	 */
	private int getDeviceDownStatus(String info) {
		if (info == null || info.length() == 0) {
			return -1;
		}
		// Only the first character is the status code, so status values above 9 come only from
		// letters.
		String status = info.substring(0, 1);
		if (info.length() >= 2) {
			device_dir = info.substring(1, 2);
		} else {
			device_dir = null;
			device_fileId = null;
		}
		if (info.length() > 2) {
			device_fileId = info.substring(2);
		} else {
			device_fileId = null;
		}
		// The pattern allows an empty match but the substring is one character, so only a single
		// digit is parsed here.
		if (Pattern.compile("[0-9]*").matcher(status).matches()) {
			return Integer.parseInt(status);
		} else {
			// A letter maps to its offset from "a": "d" gives 3, "x" gives 23.
			return status.charAt(0) - "a".charAt(0);
		}
	}

	/**
	 * WAN_SEND marks that a server push request is outstanding; WAN_Delay counts polls spent
	 * waiting for the device to reply about it.
	 */
	private int WAN_Delay = 0;
	private Boolean WAN_SEND = false;

	/**
	 * Sends the next WAN request, or keeps waiting for the one in flight.
	 */
	private void WAN_download() {
		// While a request is in flight, up to nine further polls (2 seconds apart) are allowed; on
		// the tenth call the task is dropped.
		if (WAN_SEND) {
			WAN_Delay++;
			if (WAN_Delay < 10) {
				enquireDevice();
				return;
			} else {
				removeDownUrl();
			}
		}
		// An empty queue ends the service.
		if (getDownLoadTask() == false) {
			stopSelf();
			return;
		}
		msgHandler.sendEmptyMessageDelayed(SocketUntil.HTTPT_TIMEOUT, 40000);
		// Chooses the list code from the queue length and the accepted-list flag; see
		// getNextStatus.
		ls_download_temp = getNextStatus();
		// The second argument is "1" for the one directory name checked here and "0" for every
		// other directory.
		if (dir_name.equals("点读课本")) {
			HttpUtils2.download3("0", "1", ls_download_temp, downfileId,
					downurl, ishongendownload, getApplicationContext(),
					DOWNLOAD, okCallBackLoad);
		} else {
			HttpUtils2.download3("0", "0", ls_download_temp, downfileId,
					downurl, ishongendownload, getApplicationContext(),
					DOWNLOAD, okCallBackLoad);
		}
		WAN_SEND = true;
		WAN_Delay = 0;
	}

	/**
	 * ls_download is the list code the device confirmed; ls_download_temp is the code sent with
	 * the latest WAN request.
	 */
	private String ls_download = null;
	private String ls_download_temp = null;

	/**
	 * Maps queue length and list state to a request code: no accepted list and more than one task
	 * gives "a", one task "y"; with an accepted list, "0" or "z".
	 */
	private String getNextStatus() {
		if (ls_download == null) {
			if (arr_download.size() > 1) {
				return "a";// 云端临时列表
			}
			return "y";// 云端单次下载
		} else {
			if (arr_download.size() > 1) {
				return "0";// 读取临时列表
			}
			return "z";// 读取最后一个列表
		}
	}

	private String getConnectWifiSsid() {
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}

	/**
	 * Default socket target, replaced by the device IP before any LAN connect.
	 */
	private String wifi = "10.130.1.216";

	@Override
	public void onCreate() {
		super.onCreate();
		model = Build.MODEL;
		resource = getApplicationContext().getResources();
		delDirectory();
	}

	/**
	 * Deletes the socket download directory if it exists; called on create and on every close_fun.
	 */
	private void delDirectory() {
		File file = new File(SocketUntil.DOWNLOADDIRECTORY);
		if (file.exists()) {
			if (file.exists()) {
				SocketClient.deleteFile(file);
			}
		}
	}

	/**
	 * Each start only merges tasks; the device query chain is started once, one second after the
	 * first start.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			stopSelf();
			return;
		}
		// The "data" extra must be a JSON array of task objects; a missing extra stops the
		// service.
		String downlist = intent.getStringExtra("data");
		ishongendownload = intent.getBooleanExtra("hongen", true);
		if (downlist == null) {
			stopSelf();
			return;
		}
		addDownUrl(downlist);

		if (first_start == false) {
			handler.postDelayed(getDeviceInfo, 1000);
		}
		first_start = true;
	}

	private Boolean first_start = false;

	/**
	 * Entry point for callers: packs the task list and the boolean flag into the start intent.
	 */
	public static void startDownLoadService(Context context, String downlist,
			boolean hongen) {
		Intent intent = new Intent(context, DownLoadService.class);
		intent.putExtra("data", downlist);
		intent.putExtra("hongen", hongen);
		context.startService(intent);
	}

	/**
	 * Milliseconds between a final status broadcast and stopping the service.
	 */
	private int DELAY_DISMISS = 5000;

	@SuppressWarnings({ "deprecation" })
	@Override
	public void onDestroy() {
		super.onDestroy();
		close_fun();
		SharedPreferences down_sharedPreferences = getSharedPreferences(
				PREFDOWNURL, MODE_PRIVATE);
		SharedPreferences.Editor editor = down_sharedPreferences.edit();
		// Removes the stored task list so nothing survives this service instance.
		editor.remove(PREFJSONARRAY);
		editor.commit();
		handler.removeCallbacks(getDeviceInfo);
		if (dialog != null) {
			if (dialog.isShowing() == false) {
				handler.removeCallbacks(dismssDialog);
				handler.removeCallbacks(dismssDialog_1);
			}
		}
		LogUtils.e(TAG, "onDestroy");
	}

	/**
	 * Dismisses the dialog and stops the service; used after final WAN statuses and when the
	 * device is offline or busy.
	 */
	private Runnable dismssDialog = new Runnable() {
		@Override
		public void run() {
			dismissDialog();
			stopSelf();
		}
	};
	/**
	 * Dismisses the dialog only, without stopping the service.
	 */
	private Runnable dismssDialog_1 = new Runnable() {
		@Override
		public void run() {
			dismissDialog();
		}
	};

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Reads the pin code from shared preferences and asks the server for the device's network
	 * info, tagged WIFIINFO; the 40-second watchdog covers the reply.
	 */
	private Runnable getDeviceInfo = new Runnable() {

		@Override
		public void run() {
			SharedPreferences preferences = getSharedPreferences(
					Constant.SHARED_KARROBOT, Context.MODE_PRIVATE);
			String pincode = preferences.getString(Constant.EXTRA_PINCODE_ID, null);
			LogUtils.e(TAG, "PINCODE_ID=" + pincode);
			msgHandler.removeMessages(SocketUntil.HTTPT_TIMEOUT);
			msgHandler.sendEmptyMessageDelayed(SocketUntil.HTTPT_TIMEOUT, 40000);
			// 查询遥控器的wifi信息
			HttpUtils2.getDeviceWifiInfo(getApplicationContext(), WIFIINFO,
					pincode, okCallBackLoad);
		}
	};

	/**
	 * Removing first keeps at most one pending query, so repeated polls do not stack.
	 */
	private void enquireDevice() {
		handler.removeCallbacks(getDeviceInfo);
		handler.postDelayed(getDeviceInfo, ENQUIR_DELAY);
	}

	/**
	 * Loads the queue head into the current-task fields; false on an empty queue or bad JSON, and
	 * callers then stop.
	 */
	private Boolean getDownLoadTask() {
		String downlist = getDownLoadInfo();
		if (downlist == null) {
			LogUtils.e(TAG, "无下载任务");
			return false;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(downlist);
			dir_name = obj.getString(DOWNDIR);
			downname = obj.getString(DOWNNAME);
			// Keeps only the text after the first dash: "12-book.bnl" becomes "book.bnl".
			if (downname.contains("-")) {
				downname = downname.substring(downname.indexOf("-") + 1);
			}
			downurl = obj.getString(DOWNURL);
			downfileId = obj.getString(DOWNID);
			return true;
		} catch (JSONException e) {
			LogUtils.e(TAG, "解析下载任务出错");
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Full teardown: all threads stopped, socket closed, temp files deleted, current task fields
	 * cleared, mode and socket handle reset, watchdog cancelled. The queue itself is kept.
	 */
	private void close_fun() {
		clearSocketSendRequestPackage();
		clearSocketConnectThread();
		clearSocketRead();
		clearSocketSendFile();
		if (socketId > 0) {
			closeSocket(socketId);
		}
		stopHttpDownLoad();
		delDirectory();
		dir_name = null;
		downname = null;
		downurl = null;
		downfileId = null;
		net_mode = DEFAULT_MODE;
		socketId = -1;
		msgHandler.removeMessages(SocketUntil.HTTPT_TIMEOUT);
	}

	/**
	 * Appends each array entry whose down_url is not already queued. On a JSON error, entries
	 * added before it stay queued.
	 */
	private void addDownUrl(String downlist) {
		try {
			JSONArray array = new JSONArray(downlist);
			for (int i = 0; i < array.length(); i++) {
				int j = 0;
				for (; j < arr_download.size(); j++) {
					JSONObject obj = (JSONObject) array.get(i);
					String url = obj.getString(DOWNURL);
					JSONObject obj_temp = new JSONObject(arr_download.get(j));
					String url_temp = obj_temp.getString(DOWNURL);
					if (url.equals(url_temp)) {
						break;
					}
				}
				// j reaching the queue size means no match was found; an empty queue always adds.
				if (j >= arr_download.size()) {
					arr_download.add(array.get(i).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the finished head task and resets the WAN wait state, so the next getDownLoadTask
	 * reads the following task.
	 */
	private void removeDownUrl() {
		WAN_SEND = false;
		WAN_Delay = 0;
		if (arr_download.size() > 0) {
			arr_download.remove(0);
		}
		dir_name = null;
		downname = null;
		downurl = null;
		downfileId = null;
	}

	private String getDownLoadInfo() {
		if (arr_download.size() <= 0) {
			return null;
		}
		return arr_download.get(0);
	}

	/**
	 * Signals and interrupts the download thread, then forgets it so a later start creates a fresh
	 * one.
	 */
	private void stopHttpDownLoad() {
		if (httpDownLoad == null) {
			return;
		}
		httpDownLoad.setInterrupt(true);
		httpDownLoad.interrupt();
		httpDownLoad = null;
	}

	/**
	 * Always replaces any running download; with no URL the service closes and stops instead.
	 */
	private void startHttpDownLoad() {
		stopHttpDownLoad();
		if (downurl == null) {
			close_fun();
			stopSelf();
			return;
		}
		String filename = downname;
		LogUtils.e(TAG, "filename=" + filename);
		httpDownLoad = new HttpDownLoad(getApplicationContext(), msgHandler,
				downurl, downname, file_start);
		try {
			// Short pause before starting the new download thread.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		httpDownLoad.start();
	}

	private void clearSocketConnectThread() {
		if (mSocketConnectThread == null) {
			return;
		}
		mSocketConnectThread.setInterrupt(true);
		mSocketConnectThread = null;
	}

	/**
	 * Non-positive handles are skipped; errors from the native close are only printed.
	 */
	private void closeSocket(int socketId) {
		if (socketId <= 0) {
			return;
		}
		try {
			SocketClient.nativeCloseSocket(socketId);// 关闭socket
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels any earlier request sender, builds a request package for the current socket, and
	 * re-arms the 40-second watchdog.
	 */
	private void sendSocketSendRequestPackage(String dir_name, String filename,
			long size, int start, int mmc, int type) {
		if (mSocketSendRequestPackage != null) {
			mSocketSendRequestPackage.setInterrupt(true);
			mSocketSendRequestPackage = null;
		}
		LogUtils.e(TAG, "RequestPackage=1+filename=" + filename + ",dirname="
				+ dir_name + ",size=" + size);
		byte[] SendRequestPackage = new byte[0];

		try {
			SendRequestPackage = SocketDataPackage.RequestPackage(
					SocketUntil.PTYPE_FQUEST, model, dir_name, filename, size,
					start, mmc, type);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mSocketSendRequestPackage = new SocketClient.SocketSendRequestPackage(
				getApplicationContext(), msgHandler, socketId,
				SendRequestPackage);
		mSocketSendRequestPackage.start();
		msgHandler.removeMessages(SocketUntil.HTTPT_TIMEOUT);
		msgHandler.sendEmptyMessageDelayed(SocketUntil.HTTPT_TIMEOUT, 40000);
	}

	private void clearSocketSendRequestPackage() {
		if (mSocketSendRequestPackage != null) {
			mSocketSendRequestPackage.setInterrupt(true);
			mSocketSendRequestPackage = null;
		}
	}

	/**
	 * A read thread is started only for a valid socket handle.
	 */
	private void SocketRead() {
		clearSocketRead();
		if (socketId <= 0) {
			return;
		}
		mSocketReadThread = new SocketClient.SocketReadThread(getApplicationContext(),
				msgHandler, socketId);
		mSocketReadThread.start();
	}

	private void clearSocketRead() {
		if (mSocketReadThread != null) {
			mSocketReadThread.setInterrupt(true);
		}
		mSocketReadThread = null;
	}

	private void clearSocketSendFile() {
		if (socketSendFileThread != null) {
			socketSendFileThread.setInterrupt(true);
		}
		socketSendFileThread = null;
	}

	/**
	 * Connects only when no socket is open, and only one connect thread exists at a time; the
	 * result arrives as CONNECT_SEREVICE_SUCCES or CONNECT_SEREVICE_FAIL.
	 */
	private void StartLAN() {
		if (socketId >= 0) {
			return;
		}
		if (mSocketConnectThread == null) {
			mSocketConnectThread = new SocketClient.SocketConnectThread(
					getApplicationContext(), msgHandler, wifi);
			mSocketConnectThread.start();
		}
	}
}
