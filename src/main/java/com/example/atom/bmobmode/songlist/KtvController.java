/*
 * Drives a box on the local network by sending short '#'-separated text commands over UDP through
 * one shared UdpClient. connect must run first: it opens the client's socket if needed, builds the
 * box's IPv4 address from the phone's Wi-Fi address and the box number, and on any non-empty reply
 * sets connected, hostAddress and machineId. Most later commands read those three fields, build
 * "code#machineId#" with an optional argument, send it to hostAddress on devicePort and return the
 * send result. File commands first send a UDP request and then hand the transfer to
 * FileTransferServer, on port 3269 for outgoing files or 3927 for incoming ones.
 */
package com.example.atom.bmobmode.songlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.example.atom.bmobmode.R;

import java.io.File;

public class KtvController {
	
	/**
	 * Shared by every command; its own connected flag is checked separately from this controller's
	 * connected field before each send.
	 */
	public UdpClient udpClient;
	/**
	 * Local port passed to udpClient.open when connect finds the client not connected.
	 */
	private int hostPort = 58688;
	/**
	 * Null until the first connect reaches the address step; every command sends to this address.
	 */
	private String hostAddress;
	/**
	 * Box-side UDP port that the connect handshake and every command are sent to.
	 */
	private int devicePort = 7001;
	/**
	 * Set only by connect and setConnected; while false, the command methods that check it show a
	 * toast and return false or null without sending.
	 */
	public boolean connected = false;
	private Context context = null;
	/**
	 * Carried as the second field of most commands; starts as "888" and is replaced by the mecName
	 * given to a successful connect, not by mecId.
	 */
	private String machineId ="888";
	

	/**
	 * 将表示ip的整数转化为字符 255.255.255.255
	 * 
	 * @param ip
	 *            ip地址的整数值
	 * @return 字符串
	 */
	public String intToIpAddress(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * Builds the single UdpClient that every command uses; connect opens its socket whenever the
	 * client reports it is not connected.
	 */
	public KtvController(Context context){
		this.context = context;
		udpClient = new UdpClient(context);
	}

    /**
     * 设置连接状态
     */
    public void setConnected(boolean c) {
        // Sets the gate used by the command methods directly, without touching udpClient or its
        // socket.
        connected = c;
    }

    /**
     * 获取连接状态
     */
    public boolean isConnected() {
        return connected;
    }


	/**
	 * 连接机顶盒
	 * 
	 * @param mecId 盒子设备编号
	 * @param mecName 盒子名称
	 */
	public boolean connect(String mecId, String mecName) {
		// Cleared first so a failed attempt leaves the controller disconnected even if an earlier
		// connect succeeded.
		connected = false;

		// The socket is reused while the client is connected; otherwise open binds the port again,
		// releasing the client's earlier socket. If the open fails, the user gets a toast and false.
		if ((!udpClient.connected) && (!udpClient.open(hostPort))) {
			Toast.makeText(context, context.getResources().getString(R.string.wx_wl), Toast.LENGTH_LONG).show();
			connected = false;
			return connected;
		}

		/********** 不足三位时前面补零** */
		String mecf = "";
		// Pads short box numbers to three digits: "7" becomes "0007" and keeps its last three
		// characters, "007"; "12" becomes "012". Numbers of three or more characters are left as
		// they are, and the padded form is what goes into the 0113 request.
		if (mecId.length() < 3) {
			mecf = "000" + mecId;
			mecf = mecf.substring(mecf.length() - 3, mecf.length());
			mecId = mecf;
		}

		/********** 获取本地IP地址的前三段** */
		hostAddress="";
		// Only the Wi-Fi connection's address is read, and the box's address takes the phone's
		// first three octets.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String localAddr = intToIpAddress(wifiInfo.getIpAddress());

		String[] localAddrSeg = localAddr.split("\\.");
		if(localAddrSeg.length < 4){
			Toast.makeText(context, "本地IP解析失败!", Toast.LENGTH_LONG).show();
			return false;
		}

		// Keeps the first three octets, each with a trailing dot, e.g. "192.168.1." for a phone at
		// 192.168.1.23.
		for (int i = 0; i < 3; i++) {
			hostAddress = hostAddress + localAddrSeg[i] + ".";

		}

		hostAddress = hostAddress + mecId;
		localAddrSeg = hostAddress.split("\\.");
		// 去掉补齐时加上的前导零
		hostAddress = "";

		for (int i = 0; i < 3; i++) {
			hostAddress = (hostAddress + Integer.parseInt(localAddrSeg[i])) + ".";
		}
		hostAddress = (hostAddress + Integer.parseInt(localAddrSeg[3]));

		// The handshake carries the padded mecId and the box name, e.g. "0113#007#Room1#".
		String data = "0113#" + mecId + "#" + mecName + "#";
		String answer = udpClient.sendAndReceive(hostAddress, devicePort, data);

		// Any non-empty reply counts as success and its content is only logged; from here on
		// mecName is sent as machineId by the later commands.
		if (!answer.equals("")) {
			connected = true;
			machineId = mecName;
			Log.e("UDP",answer);
		}
		return connected;
	}

	// ======================================================以下是命令
    /**
     * 发送停播命令
     */
	public boolean stopPlayback() {
        // The first gate shows a toast when connect has not succeeded; the second, on
        // udpClient.connected, returns false without a message. Most commands below repeat these
        // two gates and differ only in their four-digit code.
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
		// After connecting with mecName "Room1", this sends "0101#Room1#".
		String data = "0101#" + machineId + "#";
		if (udpClient.connected) {
			return udpClient.send(hostAddress, devicePort, data);
		}
		return false;
	}

    /**
     * 发送静音命令
     */
	public boolean mute() {
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
		String data = "0102#" + machineId + "#";
		if (udpClient.connected) {
			return udpClient.send(hostAddress, devicePort, data);
		}
		return false;
	}

    /**
     * 发送重唱命令
     */
	public boolean restartSong() {
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
		String data = "0103#" + machineId + "#";
		if (udpClient.connected) {
			return udpClient.send(hostAddress, devicePort, data);
		}
		return false;
	}

    /**
     * 发送切歌命令
     */
	public boolean skipSong() {
            if (!connected){
                Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
                return false;
            }
            String data = "0104#" + machineId + "#";
            if (udpClient.connected) {
                return udpClient.send(hostAddress, devicePort, data);
            }
		return false;
	}

    /**
     * 发送麦克风音量加命令
     */
	public boolean micVolumeUp() {
            if (!connected){
                Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
                return false;
            }
            String data = "0105#" + machineId + "#";
            if (udpClient.connected) {
                return udpClient.send(hostAddress, devicePort, data);
            }
		return false;
	}

    /**
     * 发送麦克风音量减命令
     */
	public boolean micVolumeDown() {
            if (!connected){
                Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
                return false;
            }
            String data = "0106#" + machineId + "#";
            if (udpClient.connected) {
                return udpClient.send(hostAddress, devicePort, data);
            }
		return false;
	}

    /**
     * 发送音乐音量加命令
     */
	public boolean musicVolumeUp() {
            if (!connected){
                Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
                return false;
            }
            String data = "0107#" + machineId + "#";
            if (udpClient.connected) {
                return udpClient.send(hostAddress, devicePort, data);
            }
		return false;
	}

    /**
     * 发送音乐音量减命令
     */
	public boolean musicVolumeDown() {
            if (!connected){
                Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
                return false;
            }
            String data = "0108#" + machineId + "#";
            if (udpClient.connected) {
                return udpClient.send(hostAddress, devicePort, data);
            }
		return false;
	}


	//====================== 带参数的命令  =========================================
	/**
	 * 请求从云端下载歌曲
	 * @param songId 歌曲id
	 */
	public boolean downloadSongFromCloud(String songId) {
		// Unlike its neighbours it does not check the controller's connected flag, so only
		// udpClient.connected gates the send and no toast is shown; song "1024" gives
		// "0117#Room1#1024#".
		String data = "0117#" + machineId + "#" + songId + "#";
		if (udpClient.connected) {
			return udpClient.send(hostAddress, devicePort, data);
		}
		return false;
	}

	/**
	 * 删除已点歌曲
	 * @param songId 歌曲id
	 */
	public boolean removeSongFromQueue(String songId) {
		if (!connected){
			Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
			return false;
		}
		// The song id is the third field, e.g. "0112#Room1#1024#".
		String data = "0112#" + machineId + "#" + songId + "#";
		if (udpClient.connected) {
			return udpClient.send(hostAddress, devicePort, data);
		}
		return false;
	}

	/**
	 * 歌曲置顶
	 * @param songId 歌曲id
	 */
	public boolean moveSongToTop(String songId){
		if (!connected){
			Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
			return false;
		}
		String data = "0115#" + machineId + "#" + songId + "#";
		if (udpClient.connected) {
			return udpClient.send(hostAddress, devicePort, data);
		}
		return false;
	}

	//====================================== 读取数据 =========================================
	/**
     * 读取已点的歌曲列表
     * @return 返回已点列表的歌曲ID，返回仅ID的数组或null
     */
	public String[] getOrderedSongs() {
		// Returns null when not connected, when udpClient is not connected, or when the reply is
		// null, empty or no longer than 10 characters.
		if (!connected){
			Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
			return null;
		}

		String data = "0114#" + machineId + "#";
		String songidlist = "";
		String[] songidlist_array = null;
		if (udpClient.connected) {
			songidlist = udpClient.sendAndReceive(hostAddress, devicePort, data);
			if (songidlist != null && !songidlist.equals("") && songidlist.length()>10) {


				// Drops the first nine characters and the last one, then splits on commas: a reply
				// "ABCDEFGHI1,2,3#" yields ["1", "2", "3"].
				songidlist = songidlist.substring(9,songidlist.length()-1);
				songidlist_array = songidlist.split(",");
				Log.e("所获取的已点歌曲", songidlist + "\r\nsl的长度为：" + songidlist.length());

			}else{
				songidlist_array = null;
				Log.e("所获取的已点歌曲", "已点歌曲为空" );
			}
		}
		return songidlist_array;
	}
	/**
     * 查询机顶盒是否有要点的歌曲
     * @param songId 要点歌曲的id
     * @return 机顶盒的回答不是 11#3# 时为true
	 */
	public boolean boxHasSong(String songId) {
		// There is no connection check; the request uses whatever hostAddress and machineId
		// currently hold. The reply is trimmed before the comparison, so "11#3#\n" also gives
		// false, and every other reply gives true.
		String data = "0116#" + machineId + "#" + songId + "#";
		String rtnStr = udpClient.sendAndReceive(hostAddress, devicePort, data);
		return !rtnStr.trim().equals("11#3#");

	}


	//============================================= 点歌相关命令 =========================================
	/**
     * 发送上传请求并把文件传给机顶盒
     * @param fileSize 文件大小
     * @param fileType 文件扩展名
     * @param filePath 上传文件的路径
     * @param fileName 文件名
     * @param pDialog 进度条对话框
     * @return 是否发送成功
     */
	public boolean uploadFile(long fileSize, String fileType, String filePath, String fileName,
			ProgressDialog pDialog) {
		
		if (!connected){
			Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
			return false;
		}

		/***********根据命令格式组成命令字符串************/
		String data = "0034#" + machineId + "#" + fileSize + "#"
				+ fileType + "#" + fileName;

		if (udpClient.connected) {
			// The file is sent on port 3269 only after the encoded request has been sent. The
			// send result is the gate; the box sends no reply that is checked here.
			if(udpClient.sendEncoded(hostAddress, devicePort, data,true))
			{
				// For a 2048-byte mp3 named "song" the request is "0034#Room1#2048#mp3#song";
				// unlike the other commands it ends with the file name and no closing '#'.
				Log.e("Msg",data);
				// The progress dialog goes to FileTransferServer together with the path, and the
				// method returns that transfer's result.
				if(FileTransferServer.sendFileWithProgress(3269, filePath, pDialog))
					return true;
				else
					return false;
			}
			else {
				return false;
			}
		}
		return false;
	}

	/**
     * 发送点歌命令
     * @param songId 歌曲id
     * @return 是否收发成功
     */
	public boolean addSongToQueue(String songId) {

		if (!connected){
			Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
			return false;
		}
        // The same 0116 string as boxHasSong is first sent with sendAndReceive, before the
        // udpClient.connected check, and its reply is only logged.
        String data = "0116#" + machineId + "#" + songId + "#";
        String answer = udpClient.sendAndReceive(hostAddress, devicePort, data);
        if (udpClient.connected) {
			Log.e("点歌","机顶盒所返回的数据" + answer);
             // The result comes from a second, plain send of the same string, not from the reply
             // above.
             return udpClient.send(hostAddress, devicePort, data);
        }
		return false;
	}

	//=============================================== 文件相关命令 ======================================================
	/**
     * 发送命令后把文件传给机顶盒
     * @param fileLocation 本地文件路径
     * @return 是否收发成功
     */
	public boolean sendImage(String fileLocation) {

		if (!connected){
			Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
			return false;
		}

		/***********根据命令格式组成命令字符串************/
		String data = "0201#" + machineId + "#";

		//发送成功就传输文件
		if (udpClient.connected) {
			// The 0201 request carries no file details; only when it is sent does the file at
			// fileLocation go out through FileTransferServer on port 3269.
			if(udpClient.send(hostAddress, devicePort, data))
			{
				if(FileTransferServer.sendFile(3269, fileLocation))
					return true;
				else
					return false;
			}
			else
				return false;
		}
		return false;
	}

	/**
     * 发送命令后传输图片
     * @param imageFolder 图片所在的文件夹
     * @return 是否收发成功
     */
	public boolean sendImages(String imageFolder) {
		if (!connected){
			Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
			return false;
		}

		//发送成功就传输文件
		/***********根据命令格式组成命令字符串************/
		String data = "0020#" + machineId + "#";
		if (udpClient.connected) {
			if(udpClient.send(hostAddress, devicePort, data))
			{
				// This is the same handshake as sendImage, but FileTransferServer sends the
				// images in imageFolder instead of a single file.
				if(FileTransferServer.sendImages(3269, imageFolder))
					return true;
				else
					return false;
			}
			else
				return false;
		}
		return false;
	}

	/**
     * 删除本地文件后从机顶盒重新接收
     * @param filelocation 本地文件路径
     * @return 是否收发成功
     */
	public boolean refreshCache(String filelocation) {
		
		if (!connected){
			Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
			return false;
		}
		//删除本地文件
		File file = new File(filelocation);
		// The old copy is deleted first so the file received on port 3927 replaces it; the delete
		// result is ignored, and if the request or the transfer then fails the local file stays
		// deleted.
		if (file.exists())
			file.delete();
		/***********根据命令格式组成命令字符串************/
		String data = "0118#" + machineId + "#";
		//发送成功就接收文件
		if (udpClient.connected) {
			// Sends 0118; refreshFile below follows the same steps with code 0119 and the same
			// port 3927.
			if(udpClient.send(hostAddress, devicePort, data))
			{
				if(FileTransferServer.receiveFile(3927, filelocation))
					return true;
				else
					return false;
			}
			else
				return false;
		}
		return false;
	}

	/**
     * 删除本地文件后从机顶盒重新接收
     * @param filelocation 本地文件路径
     * @return 是否收发成功
     */
	public boolean refreshFile(String filelocation) {

		if (!connected){
			Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
			return false;
		}
		//删除本地文件
		File file = new File(filelocation);
		if (file.exists())
			file.delete();
		/***********根据命令格式组成命令字符串************/
		String data = "0119#" + machineId + "#";
		//发送成功就接收文件
		if (udpClient.connected) {
			if(udpClient.send(hostAddress, devicePort, data))
			{
				if(FileTransferServer.receiveFile(3927, filelocation))
					return true;
				else
					return false;
			}
			else
				return false;
		}
		return false;
	}

	/**
     * 发送升调命令
     * @return 是否收发成功
     */
    public boolean pitchUp() {
		if (!connected){
			Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
			return false;
		}

		String data = "0210#" + machineId +"#";
		if (udpClient.connected) {
			return udpClient.send(hostAddress, devicePort, data);
		}
		return false;
	}

    /**
     * 模式切换，参数01
     *
     * @return 是否收发成功
     */
    public boolean sendMode01(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        // The mode commands put the mode in the second field where other commands put machineId:
        // "0031#01#", "0031#02#" and "0031#03#".
        String message="0031#01#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    /**
     * 模式切换，参数02
     * @return 是否收发成功
     */
    public boolean sendMode02(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0031#02#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    /**
     * 模式切换，参数03
     * @return 是否收发成功
     */
    public boolean sendMode03(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0031#03#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    public boolean switchScreen(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0032#" + machineId + "#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    public boolean macEffectUp(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0216#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    public boolean macEffectDown(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0217#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    public boolean macVolumeUp(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0219#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    public boolean macVolumeDown(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0220#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    /**
     * Each preset method sends one fixed code with machineId and nothing else, so the code alone
     * picks the preset on the box.
     */
    public boolean standardPreset(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0223#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    public boolean changJiangPreset(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0224#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    public boolean zhengGuPreset(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0225#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    public boolean heShengPreset(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0026#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    public boolean gaoGuaiPreset(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0027#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

	/**
	 * Command "hello" gives "0013#hello#"; any '#' inside command adds extra fields to the
	 * message.
	 */
	public boolean sendTextCommand(String command) {
            if (!connected){
                Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
                return false;
            }
            // The free-text command carries the caller's text in place of machineId. It is sent
            // through sendEncoded with the flag set to true, like uploadFile.
            String message="0013#"+command+"#";
            if (udpClient.connected) {
                return udpClient.sendEncoded(hostAddress, devicePort, message,true);
            }
		return false;
	}
    public boolean originalVersion(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0110#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }
	public boolean pitchDown(){
            if (!connected){
                Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
                return false;
            }
            String message="0211#"+machineId+"#";
            if (udpClient.connected) {
                return udpClient.send(hostAddress, devicePort, message);
            }
		return false;
	}
    public boolean effectUp(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0213#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    public boolean effectDown(){
        if (!connected){
            Toast.makeText(context, context.getResources().getString(R.string.jidinghe), Toast.LENGTH_LONG).show();
            return false;
        }
        String message="0214#"+machineId+"#";
        if (udpClient.connected) {
            return udpClient.send(hostAddress, devicePort, message);
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {

        // Runs only when the garbage collector finalizes this controller, so the socket stays open
        // until then unless closed elsewhere; super.finalize is called before the close.
        super.finalize();
        Log.e("KTVCtrl","finalize");
        if (udpClient.connected) {
            udpClient.close();
        }

    }

}
