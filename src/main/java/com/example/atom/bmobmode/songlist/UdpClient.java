/*
 * Wraps one DatagramSocket for text requests and replies over UDP. open binds the socket, closing
 * any earlier one, sets a 3000 ms receive timeout and marks the client connected. send and
 * sendEncoded turn a string into one datagram, receive waits for one reply, and sendAndReceive
 * chains the two. open must come before send, receive or close, since they use socket directly.
 * connected is cleared by close, by failed sends and when the application reports no Wi-Fi; only
 * open sets it again.
 */
package com.example.atom.bmobmode.songlist;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.example.atom.bmobmode.KTVApplication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClient {
    private DatagramSocket socket;
    /**
     * Overwritten by open with the local port it binds.
     */
    private int port = 58688;
    private Context context;
    /**
     * Size of the receive buffer; an incoming datagram longer than this is truncated to it.
     */
    private int bufferSize = 8096;
    private int soTimeout;
    public boolean connected;

    public UdpClient(Context context) {
        this.context = context;
        this.connected = false;
    }


    public String receive(String ip, int port)// 接收
    {
        // Reads whatever datagram arrives next on the bound socket, from any sender.
        KtvController ktv = ((KTVApplication) context.getApplicationContext()).playerManager;
        byte[] dataRecv = new byte[this.bufferSize];
        DatagramPacket packetRecv = new DatagramPacket(dataRecv,
                dataRecv.length);
        String strTextRec = "";
        try {
            socket.receive(packetRecv);
            // The whole buffer is decoded, not just the packet's length; trim() strips the
            // trailing zero bytes along with any leading or trailing whitespace in the message.
            strTextRec = new String(packetRecv.getData()).trim();
            this.soTimeout = socket.getSoTimeout();
        } catch (IOException e) {
            // On a timeout or other I/O error, the player manager is marked disconnected and "" is
            // returned. soTimeout is updated only after a successful receive, so the log shows the
            // last stored value.
            ktv.connected = false;
            Log.e("UDP_Error", "UDP接收.错误:" + e.toString() + "\r\nSocket是否关闭,时间为：" + socket.isClosed() + soTimeout);
        }

        return strTextRec;
    }

    /**
     * Needs a prior open; setting socket to null lets the next open bind without closing it again.
     */
    public void close() {
        socket.close();
        socket = null;
        connected = false;
    }

    public boolean open(int port)//打开UDP Socket
    {
        this.port = port;

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .penaltyLog()
                .build()
        );
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build()
        );
        if (socket != null) {
            socket.close();//释放本客户端先前的Socket，端口才能再次绑定
        }
        try {
            this.socket = new DatagramSocket(port);
            socket.setSoTimeout(3000);
        } catch (SocketException e) {
            Log.e("UDP_Error", "UDP打开错误:" + e.toString());
            return false;
        }

        Log.e("UDP", "UDP启动成功");
        connected = true;
        return true;
    }

    public boolean send(String ip, int port, String msg) {
        //发送前检查网络连接状态
        if (!((KTVApplication) context.getApplicationContext()).isWifiConnected) {
            connected = false;
        }
        return sendEncoded(ip, port, msg, false);//默认使用JAVA内部方式，转码成utf8
    }

    public boolean sendEncoded(String ip, int port, String msg, boolean useGbk) {
        InetAddress serverAddress = null;
        try {
            // An unresolvable host is logged, and execution continues with serverAddress left
            // null.
            serverAddress = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            Log.e("UDP_Error", "UDP发送错误:" + e.toString());
        }

        byte data[];
        if (useGbk) {
            try {
                data = msg.getBytes("GBK");
            } catch (Exception e) {
                // If GBK encoding fails, the literal "Error" is sent in place of the message.
                data = "Error".getBytes();
                Log.e("转换UTF8出错!", e.toString());
            }
        } else
            data = msg.getBytes();
        DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress,
                port);
        try {
            socket.send(packet);
            return true;
        } catch (SocketException e) {
            // SocketException is a subclass of IOException, so it must be caught first. This path
            // returns false without clearing connected, while the other two catches fall through
            // and clear it.
            Log.e("UDP_Error", "UDP连接超时.错误:" + e.toString());
            return false;
        } catch (IOException e) {
            Log.e("UDP_Error", "UDP发送失败.错误:" + e.toString());
        } catch (Exception e) {
            Log.e("UDP_Error", "其他错误:" + e.toString());
        }
        connected = false;
        return false;
    }

    public String sendAndReceive(String ip, int port, String msg) {
        // An empty result means either the send failed or no reply came within the socket timeout;
        // the return value cannot tell the two apart.
        if (!send(ip, port, msg))
            return "";
        return receive("", 0);
    }
}
