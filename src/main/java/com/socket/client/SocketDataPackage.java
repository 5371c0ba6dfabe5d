/*
 * Converts between Java values and the fixed-layout byte packets of the socket protocol. Integers
 * are written and read as four little-endian bytes by intToBytes and bytesToInt. Strings are
 * encoded as two bytes per char by stringToUnicodeByte or one byte per char by stringToBytes. The
 * three builders allocate a zero-filled packet of a fixed length from SocketUntil and copy each
 * field to its offset, truncating anything longer than its slot, so unused bytes stay 0.
 */
package com.socket.client;

import com.fenbetia.talkypenlibrary.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class SocketDataPackage {

	/**
	 * 字符串转换unicode
	 */
	public static byte[] stringToUnicodeByte(String string) {
		// Each char becomes two bytes, low byte first: "A" gives 41 00 and the char 0x4E2D gives
		// 2D 4E, so the array is twice the string length.
		byte[] bytes = new byte[string.length() * 2];
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			bytes[i * 2] = (byte) (c & 0xFF);
			bytes[i * 2 + 1] = (byte) (c >> 8 & 0xFF);
		}
		return bytes;
	}

	/**
	 * 小端序 4 字节转 int
	 */
	public static int bytesToInt(byte[] b) {

		// Reads only b[0] to b[3] and needs at least four bytes; for example, 00 63 75 7A gives
		// 0x7A756300.
		return b[0] & 0xff | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16
				| (b[3] & 0xff) << 24;
	}

	/**
	 * 成员变量 字符串转换为字节数 数组
	 */
	public static byte[] stringToBytes(String string) {

		// A null string yields 32 zero bytes; otherwise each char keeps only its low 8 bits, so
		// 0x4E2D becomes 0x2D.
		if (string == null) {
			return new byte[32];
		} else {
			int i = 0;
			char[] chars = string.toCharArray();
			byte[] bytes = new byte[chars.length];
			for (i = 0; i < chars.length; i++) {
				bytes[i] = (byte) chars[i];
			}

			return bytes;
		}

	}

	/**
	 * 字节数 数组转成字符串
	 * 
	 * @param b
	 */
	public static String bytesToString(byte[] b) {

		String str = "";
		String tmp = "";
		// Stops at the first zero byte; casting a negative byte to char sign-extends it, so the
		// byte 0xE9 comes out as the char 0xFFE9.
		for (int i = 0; i < b.length; i++) {
			if (b[i] == 0) {
				break;
			}
			tmp = String.valueOf((char) b[i]);
			str += tmp;
		}
		return str;

	}

	/**
	 * 响应客户端数据 PTYPE_LENGTH + STATUS_LENGTH + 错误信息
	 */
	public static byte[] ResponsePackageState(int ptype, int rtype,
			String error) {
		// Builds a 32-byte packet: type at 0, rtype at 4 in a 12-byte STATUS_LENGTH slot of which
		// intToBytes fills 4, and the error text from offset 16.
		byte[] DataPackage = new byte[SocketUntil.LENGTH_STATUS_PACKAGE];
		byte[] tmpInt = intToBytes(ptype);
		System.arraycopy(
				tmpInt,
				0,
				DataPackage,
				0,
				tmpInt.length <= SocketUntil.PTYPE_LENGTH ? tmpInt.length
						: SocketUntil.PTYPE_LENGTH);

		tmpInt = intToBytes(rtype);
		System.arraycopy(
				tmpInt,
				0,
				DataPackage,
				SocketUntil.PTYPE_LENGTH,
				tmpInt.length <= SocketUntil.STATUS_LENGTH ? tmpInt.length
						: SocketUntil.STATUS_LENGTH);

		byte[] tmpStr = stringToBytes(error);
		// errorSpace is 32 - (4 + 12) = 16, so longer error text is cut to 16 bytes, and a null
		// error leaves those bytes zero.
		int errorSpace = DataPackage.length
				- (SocketUntil.PTYPE_LENGTH + SocketUntil.STATUS_LENGTH);
		System.arraycopy(tmpStr, 0, DataPackage, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.STATUS_LENGTH,
				tmpStr.length <= errorSpace ? tmpStr.length
						: errorSpace);

		return DataPackage;
	}


	/**
	 * FQUEST 数据包   
	 * PTYPE_LENGTH + MAXUNLEN + MAXFNLEN + MAXFNLEN + PTYPE_LENGTH + PTYPE_LENGTH + PTYPE_LENGTH + PTYPE_LENGTH
	 *          ptype         用户名        用户ID		             名称           大小                         文件索引(已接收文件个数)	 文件个数                  目录大小

	 * @param ptype      发送请求为PTYPE_FQUEST          网络请求是否成功为PTYPE_FQUEST                在线请求是否成功为PTYPE_FQUEST
	 * @param username   用户名
	 * @param userid     用户id
	 * @param filename   文件名称
	 * @param filesize   文件大小
	 * @param index      文件索引(已接收文件个数)
	 * @param count      文件个数
	 * @param allSize    目录大小
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public static byte[] RequestPackage(int ptype, String username,
			String userid, String filename, long filesize, int index,
			int count, int allSize) throws UnsupportedEncodingException {
		// Builds a 300-byte packet: type at 0, username at 4 (24 bytes, 12 chars), userid at 28
		// (128 bytes), filename at 156 (128 bytes), then size at 284, index at 288, count at 292
		// and total at 296, which ends exactly at 300.
		byte[] DataPackage = new byte[SocketUntil.LENGTH_REQUEST_PACKAGE];

		byte[] tmpInt = intToBytes(ptype);

		byte[] tmpStr = stringToUnicodeByte(username);
		System.arraycopy(tmpInt, 0, DataPackage, 0,
				tmpInt.length <= SocketUntil.PTYPE_LENGTH ? tmpInt.length
						: SocketUntil.PTYPE_LENGTH);

		System.arraycopy(tmpStr, 0, DataPackage, SocketUntil.PTYPE_LENGTH,
				tmpStr.length <= SocketUntil.MAXUNLEN ? tmpStr.length
						: SocketUntil.MAXUNLEN);

		tmpStr = stringToUnicodeByte(userid);
		System.arraycopy(tmpStr, 0, DataPackage, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN,
				tmpStr.length <= SocketUntil.MAXFNLEN ? tmpStr.length
						: SocketUntil.MAXFNLEN);

		tmpStr = stringToUnicodeByte(filename);
		System.arraycopy(tmpStr, 0, DataPackage, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + SocketUntil.MAXFNLEN,
				tmpStr.length <= SocketUntil.MAXFNLEN ? tmpStr.length
						: SocketUntil.MAXFNLEN);

		// The long is cast to int before encoding, so only its low 32 bits are kept.
		tmpInt = intToBytes((int) filesize);
		LogUtils.e("RequestPackage", "size="+bytesToInt(tmpInt)+",size=1="+filesize);
		System.arraycopy(tmpInt, 0, DataPackage, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + 2 * SocketUntil.MAXFNLEN,
				tmpInt.length <= SocketUntil.PTYPE_LENGTH ? tmpInt.length
						: SocketUntil.PTYPE_LENGTH);

		tmpInt = intToBytes(index);
		System.arraycopy(tmpInt, 0, DataPackage, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + 2 * SocketUntil.MAXFNLEN
				+ SocketUntil.PTYPE_LENGTH,
				tmpInt.length <= SocketUntil.PTYPE_LENGTH ? tmpInt.length
						: SocketUntil.PTYPE_LENGTH);

		tmpInt = intToBytes(count);
		System.arraycopy(tmpInt, 0, DataPackage, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + 2 * SocketUntil.MAXFNLEN + 2
				* SocketUntil.PTYPE_LENGTH,
				tmpInt.length <= SocketUntil.PTYPE_LENGTH ? tmpInt.length
						: SocketUntil.PTYPE_LENGTH);
		tmpInt = intToBytes(allSize);
		System.arraycopy(tmpInt, 0, DataPackage, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + 2 * SocketUntil.MAXFNLEN + 3
				* SocketUntil.PTYPE_LENGTH,
				tmpInt.length <= SocketUntil.PTYPE_LENGTH ? tmpInt.length
						: SocketUntil.PTYPE_LENGTH);
		return DataPackage;
	}
	
	public static byte[] RequestAskPackage(int ptype, int type ,String username,
			String filename, int index) {
		// Builds a 164-byte packet in the layout rfquest_deal parses: type at 0, reply type at 4,
		// one-byte-per-char username at 8 (24 bytes), filename at 32 (128 bytes) and index at 160.
		byte[] DataPackage = new byte[SocketUntil.LENGTH_REQUEST_ASK_PACKAGE];

		byte[] tmpInt = intToBytes(ptype);

		byte[] tmpStr = stringToBytes(username);
		System.arraycopy(tmpInt, 0, DataPackage, 0,
				tmpInt.length <= SocketUntil.PTYPE_LENGTH ? tmpInt.length
						: SocketUntil.PTYPE_LENGTH);
		
		tmpInt = intToBytes(type);
		System.arraycopy(tmpInt, 0, DataPackage, SocketUntil.PTYPE_LENGTH ,
				tmpInt.length <= SocketUntil.RTYPE_LENGTH ? tmpInt.length
						: SocketUntil.RTYPE_LENGTH);

		System.arraycopy(tmpStr, 0, DataPackage, SocketUntil.PTYPE_LENGTH + SocketUntil.RTYPE_LENGTH,
				tmpStr.length <= SocketUntil.MAXUNLEN ? tmpStr.length
						: SocketUntil.MAXUNLEN);

		tmpStr = stringToBytes(filename);
		System.arraycopy(tmpStr, 0, DataPackage, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + SocketUntil.RTYPE_LENGTH,
				tmpStr.length <= SocketUntil.MAXFNLEN ? tmpStr.length
						: SocketUntil.MAXFNLEN);

		tmpInt = intToBytes(index);
		System.arraycopy(tmpInt, 0, DataPackage, SocketUntil.PTYPE_LENGTH
				+ SocketUntil.MAXUNLEN + SocketUntil.RTYPE_LENGTH + SocketUntil.MAXFNLEN,
				tmpInt.length <= SocketUntil.PTYPE_LENGTH ? tmpInt.length
						: SocketUntil.PTYPE_LENGTH);

		return DataPackage;
	}

	public static byte[] intToBytes(int value) {
		// This is the inverse of bytesToInt: 10000 (0x2710) gives 10 27 00 00.
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xFF);
		b[1] = (byte) (value >> 8 & 0xff);
		b[2] = (byte) (value >> 16 & 0xff);
		b[3] = (byte) (value >> 24 & 0xff);
		return b;
	}
}
