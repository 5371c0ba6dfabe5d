/*
 * Wraps a native socket library and runs a small file-transfer protocol over it. ConnectService
 * retries a native connect and reports the result to a Handler. SocketReadThread then reads from
 * that socket id and passes each read to dataDealFun, which picks a parser by the little-endian
 * type code in the first four bytes and posts Handler messages for replies and device status.
 * SocketSendFileThread streams a file from the download directory in fixed-size chunks with
 * retries, and SocketSendRequestPackage writes one prebuilt packet. The static isTrueConnect flag
 * is shared by every thread and gates the connect loop.
 */
package com.socket.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenbetia.talkypenlibrary.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SocketClient {
	static {
		// The native methods below resolve against this library, which is loaded once when the
		// class initialises; if it cannot be found, the class fails to initialise.
		System.loadLibrary("Echo");

	}

	/**
	 * Shared by all threads and read on each pass of the ConnectService loop; clearing it stops
	 * retries, and SocketConnectThread sets it back to true before each connect.
	 */
	private static boolean isTrueConnect = true;

	public static native int nativeSocketRead(int socketId, byte[] from)
			throws Exception;

	public static native int nativeConnectServer(String ip, int port)
			throws Exception;

	public static native int nativeCloseSocket(int socketId) throws Exception;

	public static native int nativeSocketWrite(int socketId, byte[] from,
			int length);

	/**
	 * @param buffer
	 *            处理接受请求类型头包
	 */
	public static void fquest_deal(byte[] buffer) {
		// Needs at least 172 bytes: type 4, username 24, filename 128, then four 4-byte integers;
		// null or shorter input is ignored.
		if (buffer == null
				|| buffer.length < SocketUntil.PTYPE_LENGTH
						+ SocketUntil.MAXUNLEN + SocketUntil.MAXFNLEN
						+ 4 * SocketUntil.PTYPE_LENGTH) {
			return;
		}

		// Fields sit at fixed offsets: username at 4, filename at 28, size at 156, file index at
		// 160, file count at 164 and total size at 168; the values are only logged, and no Handler
		// message is sent.
		byte[] data = new byte[24];
		System.arraycopy(buffer, SocketUntil.PTYPE_LENGTH, data, 0,
				SocketUntil.MAXUNLEN);
		LogUtils.e("fquest_deal",
				"username=" + SocketDataPackage.bytesToString(data));
		data = new byte[128];
		System.arraycopy(buffer, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN, data, 0, SocketUntil.MAXFNLEN);
		LogUtils.e("fquest_deal",
				"filename=" + SocketDataPackage.bytesToString(data));
		// Each integer is decoded little-endian by bytesToInt, so bytes 10 27 00 00 give 10000.
		data = new byte[4];
		System.arraycopy(buffer, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + SocketUntil.MAXFNLEN, data, 0,
				SocketUntil.PTYPE_LENGTH);
		LogUtils.e("fquest_deal", "size="
				+ SocketDataPackage.bytesToInt(data));

		data = new byte[4];
		System.arraycopy(buffer, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + SocketUntil.MAXFNLEN
				+ SocketUntil.PTYPE_LENGTH, data, 0,
				SocketUntil.PTYPE_LENGTH);
		LogUtils.e("fquest_deal", "fileindex="
				+ SocketDataPackage.bytesToInt(data));
		data = new byte[4];
		System.arraycopy(buffer, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + SocketUntil.MAXFNLEN
				+ 2 * SocketUntil.PTYPE_LENGTH, data, 0,
				SocketUntil.PTYPE_LENGTH);
		LogUtils.e("fquest_deal", "filenum="
				+ SocketDataPackage.bytesToInt(data));
		data = new byte[4];
		System.arraycopy(buffer, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + SocketUntil.MAXFNLEN
				+ 3 * SocketUntil.PTYPE_LENGTH, data, 0, SocketUntil.PTYPE_LENGTH);
		LogUtils.e("fquest_deal", "allsize="
				+ SocketDataPackage.bytesToInt(data));

	}

	/**
	 * @param handler
	 * @param buffer
	 *            处理同意接收/拒绝接收 请求
	 *            RTYPE_ACCEPT = 0, RTYPE_REFUSE = 1,RTYPE_FINISH_ALL = 2, RTYPE_FINISH_ONE = 3,
	 *            RTYPE_EXIST = 4
	 */
	public static void rfquest_deal(Handler handler, byte[] buffer) {
		// Needs at least 164 bytes, the layout RequestAskPackage builds: type 4, reply type 4,
		// username 24, filename 128, index 4.
		if (buffer == null
				|| buffer.length < SocketUntil.PTYPE_LENGTH
						+ SocketUntil.RTYPE_LENGTH + SocketUntil.MAXUNLEN
						+ SocketUntil.MAXFNLEN + SocketUntil.PTYPE_LENGTH) {
			return;
		}
		byte[] tmpbyte = new byte[4];

		System.arraycopy(buffer, SocketUntil.PTYPE_LENGTH, tmpbyte, 0,
				SocketUntil.RTYPE_LENGTH);
		// The reply type sits at offset 4; for example, bytes 04 00 00 00 give RTYPE_EXIST, which
		// becomes EXIST_RECEIVE below.
		int rtype_mode = SocketDataPackage.bytesToInt(tmpbyte);
		LogUtils.e("rfquest_deal",buffer.length+"--rtype_mode="+rtype_mode);
		byte[] data = new byte[4];
		System.arraycopy(buffer, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.RTYPE_LENGTH + SocketUntil.MAXUNLEN
				+ SocketUntil.MAXFNLEN, data, 0,
				SocketUntil.PTYPE_LENGTH);
		// The 4-byte index at offset 160 reaches the Handler as message.obj, boxed to Integer.
		int pos = SocketDataPackage.bytesToInt(data);
		Message message = new Message();
		// A reply type not listed here leaves message.what at 0, and the message is still sent.
		switch (rtype_mode) {
		case SocketUntil.RTYPE_ACCEPT:
			message.what = SocketUntil.AGREE_RECEIVE;
			break;
		case SocketUntil.RTYPE_REFUSE:
			message.what = SocketUntil.REFUSE_RECEIVE;
			break;
		case SocketUntil.RTYPE_FINISH_ALL:
			message.what = SocketUntil.FINISH_RECEIVE;
			break;
		case SocketUntil.RTYPE_FINISH_ONE:
			message.what = SocketUntil.FINISH_RECEIVE_ONE;
			break;
		case SocketUntil.RTYPE_EXIST:
			message.what = SocketUntil.EXIST_RECEIVE;
			break;
		case SocketUntil.RTYPE_CONTINUE:
			message.what = SocketUntil.CONTINUE_RECEIVE;
			break;
		case SocketUntil.RTYPE_NOSD:
			message.what = SocketUntil.DEVICE_NOSD;
			break;
		}
		message.obj = pos;
		handler.sendMessage(message);
		LogUtils.e("rfquest_deal","pos="+pos);
	}

	/**
	 * 处理设备状态包
	 * @param handler
	 * @param buffer
	 */
	public static void status_deal(Handler handler, byte[] buffer) {
		// Needs only the 4-byte type and the 4-byte status code, that is, 8 bytes.
		if (buffer == null
				|| buffer.length < SocketUntil.PTYPE_LENGTH
						+ SocketUntil.STYPE_LENGTH) {
			return;
		}
		byte[] tmpbyte = new byte[4];

		System.arraycopy(buffer, SocketUntil.PTYPE_LENGTH, tmpbyte, 0,
				SocketUntil.STYPE_LENGTH);
		int status_mode = SocketDataPackage.bytesToInt(tmpbyte);
		Message message = new Message();
		LogUtils.e("rfquest_deal",buffer.length+"--status_mode="+status_mode);
		// Only STYPE_ABORT is mapped; for any other status the message goes out with what left at
		// 0.
		switch (status_mode) {
		// STYPE_START = 0, STYPE_PAUSE = 1, STYPE_ABORT = 2, STYPE_FINISH= 3,
		// STYPE_LENGTH = 4

		case SocketUntil.STYPE_ABORT:
			message.what = SocketUntil.DEVICE_ABORT;
			break;
		}
		handler.sendMessage(message);
	}

	public static void dataDealFun(Handler handler, byte[] buffer) {
		// Anything shorter than the 4-byte type, including a zero-length read, is dropped here.
		if (buffer.length < SocketUntil.PTYPE_LENGTH)
			return;
		LogUtils.e(buffer.length+"=data="+(buffer));
		byte[] ptype = new byte[4];

		System.arraycopy(buffer, 0, ptype, 0, SocketUntil.PTYPE_LENGTH);
		// For example, bytes 01 63 75 7A decode to 0x7A756301, which is PTYPE_R_FQUEST, so the
		// packet goes to rfquest_deal.
		int ptype_type = SocketDataPackage.bytesToInt(ptype);
		switch (ptype_type) {

		case SocketUntil.PTYPE_FQUEST:// FQUEST

			fquest_deal(buffer);
			break;

		case SocketUntil.PTYPE_R_FQUEST:// rFQUEST

			rfquest_deal(handler, buffer);
			break;

		case SocketUntil.PTYPE_STATUS:// STATUS

			status_deal(handler, buffer);
			break;

		default:// 其他

			// Logs the type as an offset from PTYPE_FQUEST, so 0x7A756303 prints 3.
			LogUtils.e((buffer.length + "=data=" + (ptype_type - SocketUntil.PTYPE_FQUEST)));
			break;
		}

	}

	/**
	 * Setting false makes a running ConnectService loop exit at its next check; if no attempt had
	 * succeeded, that loop's message is sent with what still 0.
	 */
	public static void setIsnativeConnectServer(boolean isnative) {
		isTrueConnect = isnative;
	}

	/**
	 * 循环连接小容量通信口
	 * 
	 * @param handler
	 * @param ip
	 * @param port
	 * @return
	 */
	public static int ConnectService(Handler handler, String ip, int port) {
		// Blocks the calling thread for up to ten attempts with a one-second sleep after each
		// failure, so a server that never answers costs at least ten seconds plus the final pause.
		int i = 0;
		int socketId = -1;
		Message msg = new Message();
		LogUtils.e("", "ip=" + ip + ",port=" + port);
		while (isTrueConnect) {
			try {
				socketId = SocketClient.nativeConnectServer(ip, port);
				// Only a positive id counts as a connection; 0 or a negative result is retried.
				if (socketId > 0) {
					msg.what = SocketUntil.CONNECT_SEREVICE_SUCCES;
					msg.obj = socketId;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i++;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// After the tenth failed attempt, CONNECT_SEREVICE_FAIL is sent; the returned value is
			// then the last value the native call returned, or -1 if every attempt threw.
			if (i >= 10) {
				msg.what = SocketUntil.CONNECT_SEREVICE_FAIL;

				break;
			}
		}
		// One message goes out per call: success with the id in obj, failure, or what 0 when
		// isTrueConnect was cleared.
		handler.sendMessage(msg);
		try {
			// The caller gets the id back only after CONNECT_SERVICE_DELAY (500 ms) has passed
			// since the message was posted.
			Thread.sleep(SocketUntil.CONNECT_SERVICE_DELAY);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return socketId;
	}

	/**
	 * @Description: 取得指定文件大小
	 */
	public static long getFileSize(File file) throws Exception {
		// Returns 0 for a null or missing file; otherwise it returns the available() count of a
		// newly opened stream.
		long size = 0;
		if (file == null) {

			return 0;
		}
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			size = fis.available();

		}
		return size;
	}

	/**
	 * 删除文件夹下面的所有文件
	 * 
	 * @param file
	 */
	public static void deleteFile(File file) {
		// Recurses into every entry of a directory; only the non-directory branch calls delete,
		// and only on files that exist.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				file.renameTo(f);
				deleteFile(f);
			}
		} else if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 发送文件线程
	 */
	public static class SocketSendFileThread extends Thread {

		private String TAG = "SocketSendFileThread";

		private Context context;
		private Handler handler;
		private int socketId = -1;
		private String mFilename;
		private String filePath = null;
		private Boolean isInterrupt = false;
		private String ip = null;
		private int port = 0;
		/**
		 * file_total is the byte count at which run reports success; send_total counts the bytes
		 * read so far.
		 */
		private long file_total = 0;
		private long send_total = 0;

		/**
		 * filePath is DOWNLOADDIRECTORY plus filename, and the port is 60000 plus the last
		 * dot-separated part of ip, so an address ending in .23 gives 60023; a non-numeric last
		 * part makes parseInt throw here.
		 */
		public SocketSendFileThread(Context context, Handler handler,
				int socketId, String filename, String ip, long file_total) {
			this.context = context;
			this.handler = handler;
			this.socketId = socketId;
			this.mFilename = filename;
			this.filePath = SocketUntil.DOWNLOADDIRECTORY + mFilename;
			this.ip = ip;
			String[] tmps = ip.split("\\.");
			this.port = Integer.parseInt(tmps[tmps.length - 1])
					+ SocketUntil.port_init;
			this.file_total = file_total;
		}

		@Override
		public void run() {
			int send_time = 0;
			try {
				Thread.sleep(500);
				File file = new File(filePath);

				InputStream fis = new FileInputStream(file);
				byte[] buffer = new byte[SocketUntil.MAXBUFLEN];
				int temp = -1;
				while (socketId > 0 && !isInterrupt) {

					// Checked before each read, so a file_total of 0 reports success without
					// reading, and sending stops once the counted bytes reach file_total.
					if (send_total >= file_total) {
						Message message = new Message();
						message.what = SocketUntil.SOCKET_SEND_FILE_SUCCES;
						message.obj = filePath;
						handler.sendMessage(message);
						Thread.sleep(SocketUntil.SEND_DATA_DELAY);
						return;
					}

					// Reads at most MAXBUFLEN (32768) bytes, so a 70000-byte file goes out as
					// chunks of 32768, 32768 and 4464.
					temp = fis.read(buffer);

					// End of stream (-1) or an empty read does not end the loop; it waits 50 ms
					// and checks again, so only reaching file_total, the interrupt flag or a
					// failure stops it.
					if (temp <= 0) {

						Thread.sleep(50);
						continue;
					}

					// send_total grows before the chunk is written, so it counts bytes read rather
					// than bytes the native write accepted.
					send_total += temp;
					LogUtils.e(TAG, "send_total=" + send_total
							+ ", file_total=" + file_total + ",socketId=" + socketId + ",isInterrupt="+isInterrupt+",temp="+temp);
					int response = -2;
					send_time = 0;
					do {
						// A WRITE_DATA_TIMEOUT message is scheduled 20000 ms ahead and removed as
						// soon as the write returns, so the Handler sees it only if one native
						// write blocks longer than that.
						handler.sendEmptyMessageDelayed(SocketUntil.WRITE_DATA_TIMEOUT, SocketUntil.WRITETIMEOUT);
						response = SocketClient
								.nativeSocketWrite(socketId,buffer, temp);
						handler.removeMessages(SocketUntil.WRITE_DATA_TIMEOUT);
						send_time++;
						LogUtils.e(TAG, "send_total=" + send_total
								+ ", file_total=" + file_total + ",sendtime=" + send_time);
						// Once six writes of one chunk have been made, the socket is closed,
						// SOCKET_SEND_FILE_FAIL is posted and socketId is set to -1, so the outer
						// loop ends.
						if (send_time > 5) {
							SocketClient.nativeCloseSocket(socketId);
							Message message = new Message();
							message.what = SocketUntil.SOCKET_SEND_FILE_FAIL;
							message.obj = filePath;
							handler.sendMessage(message);
							Thread.sleep(SocketUntil.SEND_DATA_DELAY);
							isInterrupt = true;
							socketId = -1;
							interrupt();
							break;
						}
						// Only -1 triggers a retry after one second; any other result, including
						// other negative values, counts as written.
						if (response == -1) {// 发送失败则等待后重发
							Thread.sleep(1000);
							continue;
						} else {

							break;
						}

					} while (true);

				}
			} catch (Exception e) {
				// Any exception, such as a missing file, is reported as SOCKET_SEND_FILE_FAIL with
				// the path in obj.
				e.printStackTrace();

				Message message = new Message();
				message.what = SocketUntil.SOCKET_SEND_FILE_FAIL;
				message.obj = filePath;
				handler.sendMessage(message);
				try {
					Thread.sleep(SocketUntil.SEND_DATA_DELAY);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

			}
		}

		/**
		 * Setting true ends the send loop at its next check; a chunk already in its retry loop
		 * finishes that loop first.
		 */
		public void setInterrupt(Boolean interrupt) {
			this.isInterrupt = interrupt;
		}
	}

	/**
	 * 发送请求打包线程 请求类型数据包
	 */
	public static class SocketSendRequestPackage extends Thread {

		private String TAG = "SocketSendRequestPackage";

		private Context context;
		private Handler handler;
		private int socketId = -1;
		private String filePath = null;
		private Boolean isInterrupt = false;
		private byte[] buffer;

		public SocketSendRequestPackage(Context context, Handler handler,
				int socketId, byte[] data) {
			this.context = context;
			this.handler = handler;
			this.socketId = socketId;
			this.buffer = data;
		}

		@Override
		public void run() {

			// Makes one native write of the whole buffer, with no retry and no Handler message.
			nativeSocketWrite(socketId, buffer, buffer.length);
		}

		public void setInterrupt(Boolean interrupt) {
			this.isInterrupt = interrupt;
		}
	}

	/**
	 * 客户端接受服务端数据的线程
	 */
	public static class SocketReadThread extends Thread {

		private String TAG = "SocketReadThread";

		private Context context;
		private Handler handler;
		private int socketId = -1;
		private Boolean isInterrupt = false;

		public SocketReadThread(Context context, Handler handler, int socketId) {
			this.context = context;
			this.handler = handler;
			this.socketId = socketId;

		}

		@Override
		public void run() {

			if (socketId == -1) {
				return;
			}
			// The read buffer is 0x8400 (33792) bytes; a read result above that length or below 0
			// ends the thread.
			byte[] buffer = new byte[SocketUntil.MAVREADBUFLEN];

			try {
				while (!isInterrupt) {
					int response = -2;

					// Each read is treated as one packet: dataDealFun parses from offset 0, so
					// packets are not joined across reads.
					response = nativeSocketRead(socketId, buffer);
					if (response < 0 || response > buffer.length) {
						return;
					}
					// The copy trims the packet to the bytes actually read, so the parsers' length
					// checks see its real size.
					byte[] data = new byte[response];
					System.arraycopy(buffer, 0, data, 0, data.length);
					// 处理接收到的数据
					dataDealFun(handler, data);

				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

		/**
		 * The flag is checked only between reads, so a blocked nativeSocketRead keeps the thread
		 * alive until it returns.
		 */
		public void setInterrupt(Boolean interrupt) {
			this.isInterrupt = interrupt;
		}
	}

	/**
	 * 连接小容量通讯口
	 */
	public static class SocketConnectThread extends Thread {

		private String TAG = "SocketConnectThread";
		private Context context = null;
		private Handler handler = null;
		private String ip = null;
		private int port = 0;
		private Boolean isInterrupt = false;

		/**
		 * Derives the port the same way as SocketSendFileThread: 60000 plus the last part of ip.
		 */
		public SocketConnectThread(Context context, Handler handler, String ip) {
			this.context = context;
			this.handler = handler;
			this.ip = ip;
			String[] tmps = ip.split("\\.");
			this.port = Integer.parseInt(tmps[tmps.length - 1])
					+ SocketUntil.port_init;

		}

		@Override
		public void run() {
			// Resets the shared flag so a connect stopped by setIsnativeConnectServer(false) can
			// run again; the whole retry loop runs on this thread.
			isTrueConnect = true;
			ConnectService(handler, ip, port);// 连接小容量通讯口
		}

		public void setInterrupt(Boolean interrupt) {
			this.isInterrupt = interrupt;
		}

	}
}
