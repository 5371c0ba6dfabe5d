/*
 * Holds the protocol constants shared by the client classes: packet type codes and their
 * sub-codes, field widths and packet lengths used to compute offsets, buffer sizes, delays,
 * Handler what codes and broadcast action strings. As interface fields they are implicitly public
 * static final, and the int ones are compile-time constants, which the switch statements in
 * SocketClient need.
 */
package com.socket.client;

import android.os.Environment;

public interface SocketUntil {
	
	/**
	 * Added to the last part of the ip address to give the port, so an address ending in .23 uses
	 * 60023.
	 */
	int port_init = 60000;
	/**
	 * Same value as PTYPE_FQUEST; the three packet types are the consecutive codes 0x7A756300 to
	 * 0x7A756302, sent little-endian.
	 */
	int ptype_init = 0x7A756300;
	int status_init = 0x00;
	
	/***************************************************/
	int PTYPE_FQUEST = 0x7A756300; /* 请求接收文件 */
	int PTYPE_LENGTH = 4;
	int MAXUNLEN = 24;
	int MAXFNLEN = 128;

	/* 用户回复请求类型 */
	int PTYPE_R_FQUEST = 0x7A756301; /* 用户回复请求类型 */
	/**
	 * Reply codes read from offset 4 of a reply packet; RTYPE_CONTINUE is 5 and RTYPE_NOSD is 6,
	 * whatever their order below.
	 */
	int RTYPE_ACCEPT = 0;
	int RTYPE_REFUSE = 1;
	int RTYPE_FINISH_ALL = 2;
	int RTYPE_FINISH_ONE = 3;
	int RTYPE_EXIST = 4;
	int RTYPE_NOSD= 6;
	int RTYPE_CONTINUE= 5;
	int RTYPE_LENGTH = 4;

	/* 设备状态类型 */
	int PTYPE_STATUS = 0x7A756302; /* 设备状态类型 */
	int STYPE_START = 0;
	int STYPE_PAUSE = 1;
	int STYPE_ABORT = 2;
	int STYPE_FINISH = 3;
	int STYPE_LENGTH = 4;
	
	/**
	 * 4 + 4 + 24 + 128 + 4 = 164, matching RequestAskPackage and the minimum length rfquest_deal
	 * accepts.
	 */
	int LENGTH_REQUEST_ASK_PACKAGE = 164;
	/**
	 * 4 + 24 + 128 + 128 + 4 × 4 = 300, matching the RequestPackage layout.
	 */
	int LENGTH_REQUEST_PACKAGE = 300;
	/**
	 * ResponsePackageState packets are this long: 16 bytes of type and status, then 16 bytes of
	 * error text.
	 */
	int LENGTH_STATUS_PACKAGE = 32;
	/**************************************************/
	int STATUS_WAIT=0,STATUS_REQUST=1,STATUS_REQOK=2,STATUS_REQFAIL=3
			,STATUS_ACTIVE=4,STATUS_REFUSED=7
			,STATUS_COMPLETE=8,STATUS_SABORT=6,STATUS_ABORT=5
			,STATUS_FULL=9,STATUS_REQTMOUT=10,STATUS_DATMOUT=11
			,STATUS_LENGTH=12;
	int DOWNLOAD_START=1;
	int DOWNLOAD_FINISH=2;
	/**
	 * The chunk size for file sends; MAVREADBUFLEN is 1024 bytes larger, 33792.
	 */
	int MAXBUFLEN=0x8000;/* 最大数据包长度 */
	int MAVREADBUFLEN=0x8400;
/**************************************************/
	 String DOWNLOADDIRECTORY=Environment.getExternalStorageDirectory().getAbsolutePath()+"/StoryDownLoad/";
	 
	// 自定义的数据广播 action
		String BROADCAST_LAN_CONNNECTION_OK = "broadcast_lan_connection_ok";
		
		String UPDATALISTVIEW="updata_listview";
		
		// 重连服务器
		int CONNECT_SEREVICE_FAIL = 0x08;
		/**
		 * The what codes below are distinct single bits and none is 0, so none matches the default
		 * what of an unmapped Message.
		 */
		int CONNECT_SEREVICE_SUCCES = 0x04;
		// 重连客户端
		int CONNECT_CLIENT_SUCCES = 0x80;
		int CONNECT_CLIENT_FAIL = 0x100;

		/**
		 * Pause in milliseconds after ConnectService posts its result; SEND_DATA_DELAY is the
		 * pause after a send result is posted.
		 */
		int CONNECT_SERVICE_DELAY = 500;// 连接服务延时
		int SEND_DATA_DELAY = 200;// 发送数据包延时
		
		
		
//		数据请求部分
		int AGREE_RECEIVE = 0x200; // 同意接受
		int REFUSE_RECEIVE = 0x400; // 拒绝接受
		int FINISH_RECEIVE = 0x800; // 完成接受
		int  EXIST_RECEIVE= 0x1000; // 文件已存在
		int CONTINUE_RECEIVE= 0x2000; // 继续接收
		int WRITE_DATA_TIMEOUT= 0x8000; // 定义发送数据超时变量
		/**
		 * Delay in milliseconds of the WRITE_DATA_TIMEOUT message scheduled around each native
		 * write.
		 */
		int WRITETIMEOUT= 20000; // 发送数据超时变量
		int FINISH_RECEIVE_ONE= 0x4000; // 完成接受
		int SOCKET_SEND_FILE_SUCCES= 0x20; // 文件发送成功
		int SOCKET_SEND_FILE_FAIL= 0x40; // 文件发送失败
		int SOCKET_DISCONNE_SERVICE= 0x10; // 与服务器端断开连接
		int DEVICE_NOSD= 0x80000; // 设备无SD卡
		int DEVICE_ABORT= 0x100000; // 设备下载意外终止
		
		int HTTPT_TIMEOUT= 0x10000; // 网络超时
		int HTTPT_OPEN_FAIL= 0x20000; // 打开文件失败
		int HTTPT_OPEN_ERROR= 0x40000; // 打开文件错误类型
		String BROADCAST_DOWNLOAD_ING = "broadcast_download_ing";
		String BROADCAST_HTTPT_TIMEOUT ="broadcast_download_http_timeout";// 网络超时
		String BROADCAST_HTTPT_OPEN_FAIL ="broadcast_download_http_openfail";// 文件打开失败
		
		String BROADCAST_DOWNLOAD_SIZE = "broadcast_download_size";// 更新下载文件的大小
		String BROADCAST_DOWNLOAD_FINISH = "broadcast_download_finish";// 下载结束
		String BROADCAST_DOWNLOAD_EXIST = "broadcast_download_exist";// 文件已存在
		String BROADCAST_DOWNLOAD_DEL = "broadcast_download_delete";// 文件取消下载成功
		String BROADCAST_DOWNLOAD_PROGRESS = "broadcast_download_progress";// 更新下载文件的大小
		String BROADCAST_DOWNLOAD_CANCEL = "broadcast_download_cancel";// 取消单个文件下载
		String BROADCAST_DOWNLOAD_START_FAIL = "broadcast_download_start_fail";// 下载无成功
		String BROADCAST_DOWNLOAD_START_SUCCESS = "broadcast_download_start_success";// 下载成功
		String BROADCAST_DOWNLOAD_URL = "broadcast_download_url";// url是否存在
		String BROADCAST_DEVICE_NOSD ="broadcast_download_http_device_nosd";// 无SD卡
		String BROADCAST_DEVICE_BUSY ="broadcast_device_busy";// 设备正忙
		String BROADCAST_DEVICE_NOONLINE ="broadcast_device_no_online";// 设备未上线
		String BROADCAST_DOWNLOAD_ABORT ="broadcast_download_abort";// 设备中断
		String BROADCAST_DOWNLOAD_FAIL ="broadcast_download_fail";// 下载错误

		String BROADCAST_DOWNLOAD_REFUSE ="broadcast_download_refuse";// 拒绝接收
}
