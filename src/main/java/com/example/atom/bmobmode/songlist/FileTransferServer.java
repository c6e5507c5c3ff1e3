/*
 * Moves files over TCP with this device as the listening side: each method opens a ServerSocket on
 * the given port, waits for one peer, streams data, then closes everything. receiveFile runs on
 * the calling thread and writes whatever the peer sends to a local path. The three send methods
 * each start a new thread and return true at once, so their result never reflects whether the
 * transfer happened. They differ in framing: raw bytes with progress updates, a count-prefixed
 * series of image records, or one length-prefixed file. The static input and output fields are
 * used only by receiveFile.
 */
package com.example.atom.bmobmode.songlist;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class FileTransferServer {

    /**
     * Static, so every receiveFile call reuses these two fields; the finally block closes whatever
     * output holds at that moment.
     */
    private static DataInputStream input;
    private static OutputStream output;

	/**
	 * 接收一个连接发来的数据并保存到 path
	 */
    public static boolean receiveFile(int port, String path) {
        // The thread policy built here detects only disk reads and writes and only logs them, so
        // the network calls below are not flagged by it.
        if (Build.VERSION.SDK_INT > 11) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                    .detectDiskWrites()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog().build());
        }
    	ServerSocket serverSocket = null;
    	Socket socket = null;
    	try {
    		serverSocket = new ServerSocket(port);
            // accept waits at most 3000 ms; with no peer by then it throws SocketTimeoutException,
            // which is caught below, and the method returns false.
            serverSocket.setSoTimeout(3000);
    		socket = serverSocket.accept();

    		File f = new File(path);
    		// The old file is deleted only after a peer has connected, so a timeout leaves any
    		// existing file at path untouched.
    		if (f.exists()) {
    			f.delete();
    		}
    		input = new DataInputStream(socket.getInputStream());
    		output = new FileOutputStream(path);

            byte[] bytes = new byte[1024];
            int length = 0;
            // No length header is read: copying continues until read returns -1, so the peer
            // closing its side marks the end of the file.
            while((length = input.read(bytes))>0) {
                  output.write(bytes, 0, length);
            }
            output.flush();
            output.close();
    		input.close();
    		socket.close();

    		serverSocket.close();
    	
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	} 
    	finally
    	{ 
    		// This runs after success as well, closing the socket, server and output a second
    		// time. If closing the server socket throws here, the method returns false even after
    		// a complete copy.
    		if (socket != null)
    			try {
    				socket.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		if (serverSocket != null) 
    			try {
    				serverSocket.close();
    			} catch (Exception e) {
    				Log.e("TCPServer", e.toString());
    				return false;
    			}
    		if (output != null)
    	        try {
    	        	output.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    	}
    	return true;
	}

    /**
     * 发送及更新进度
     */
        public static boolean sendFileWithProgress(final int port, final String path,final ProgressDialog progressDialog) {
            // The transfer runs on its own thread, and true is returned right after start, before
            // any peer connects.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                            .detectDiskWrites()
                            .penaltyLog().build());
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                            .detectLeakedClosableObjects()
                            .penaltyLog().build());
                    ServerSocket serverSocket = null;
                    Socket socket = null;
                    DataOutputStream output = null;
                    FileInputStream fis = null;
                    try {
                        serverSocket = new ServerSocket(port);
                        // accept has no timeout here, so the thread waits until a peer connects;
                        // the 5000 ms timeout set next applies only to reads on the accepted
                        // socket.
                        socket = serverSocket.accept();
                        socket.setSoTimeout(5000);
                        output = new DataOutputStream(socket.getOutputStream());
                        fis = new FileInputStream(new File(path));
                        // The dialog maximum comes from available() before any read, and m totals
                        // the bytes written. Example: with available() of 5000 and 2048-byte
                        // reads, progress goes 2048, 4096, 5000, and the dialog is dismissed on
                        // the last step.
                        int available = fis.available();
                        byte[] buf = new byte[2048];
                        int readNum = 0;

                        int m = 0;
                        progressDialog.setMax(available);
                        // The format changes only how the numbers are shown; the values passed to
                        // setMax and setProgress are byte counts.
                        progressDialog.setProgressNumberFormat("%1d MB /%2d MB");
                        while ((readNum = fis.read(buf)) != -1) {
                            output.write(buf, 0, readNum);
                            m = m + readNum;
                            progressDialog.setProgress(m);
                            // Dismissal needs the running total to equal available() exactly; if
                            // the two never match, the dialog stays open.
                            if(m==available)
                            {
                                progressDialog.dismiss();
                            }
                        }
                        output.flush();
                        output.close();

                        fis.close();

                        serverSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (serverSocket != null) {
                            try {
                                serverSocket.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (socket != null)
                            try {
                                socket.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        if (output != null)
                            try {
                                output.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        if (fis != null)
                            try {
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
            }});
            th.start();
            return true;
        }


    /**
     * 发送图片
     */
    public static boolean sendImages(final int port, final String folderPath) {
               // The work runs on a new thread, and the method returns true without waiting for a
               // peer or for the images to be sent.
               Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ServerSocket server = null;
                        Socket socket = null;
                        try {
                            server = new ServerSocket(port);
                            socket = server.accept();

                            // Files are kept only if their names end with ".jpg", ".jpeg" or
                            // "png", compared case-sensitively.
                            File[] files = new File(folderPath)
                                    .listFiles(new FileFilter() {
                                        @Override
                                        public boolean accept(File file) {
                                            return file.getName().endsWith(".jpg")
                                                    || file.getName().endsWith(
                                                    ".jpeg") || file.getName().endsWith("png");
                                        }
                                    });
                            // listFiles returns null when the path is not a readable directory; an
                            // empty array keeps the loop valid, and the peer then receives a count
                            // of 0.
                            if (files == null) {
                                files = new File[0];
                            }
                            //发送图片的数量
                            DataOutputStream oos = new DataOutputStream(socket.getOutputStream());
                            // Wire format, big-endian through DataOutputStream: an int count, then
                            // for each file an int name length in bytes, a long content length,
                            // the name bytes in the default charset, and the content. Example: a
                            // 1000-byte "a.jpg" is sent as int 5, long 1000, 5 name bytes, then
                            // 1000 bytes.
                            oos.writeInt(files.length);
                            //依次传送文件
                            BufferedInputStream bis = null;
                            try {
                                // The length written comes from file.length() before reading, and
                                // the content is copied until end of stream; the receiver relies
                                // on both being equal to find where the next record starts.
                                for (File file : files) {
                                    bis = new BufferedInputStream(new FileInputStream(file));
                                    //发送文件名长度
                                    oos.writeInt(file.getName().getBytes().length);
                                    //发送文件大小
                                    oos.writeLong(file.length());
                                    //发送文件名
                                    oos.write(file.getName().getBytes());
                                    //发送文件内容
                                    byte[] buf = new byte[2048];
                                    int len = 0;
                                    while ((len = bis.read(buf, 0, buf.length)) != -1) {
                                        oos.write(buf, 0, len);
                                        oos.flush();
                                    }
                                    bis.close();

                                }
                                // Closing the socket after the last record ends the stream for the
                                // receiver.
                                socket.close();
                            } catch (Exception e) {
                                // A failure inside the loop closes the current image stream and
                                // the data stream; an IOException thrown by these closes goes to
                                // the outer catch.
                                if (bis != null)
                                    bis.close();
                                oos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The socket is closed here only if the success path did not already
                            // close it.
                            if (!(socket == null) && !socket.isClosed())
                                try {
                                    socket.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            if (server != null)
                                try {
                                    server.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }


            }
               });
                th.start();
                return true;
    }

    public static boolean sendFile(final int port,final String filePath)
            {
                // The work runs on a new thread, and true is returned at once. The peer receives
                // an int length taken from available(), then that many bytes read into a buffer
                // the size of the whole file, so the whole file is held in memory. Example: a
                // 300-byte file is sent as int 300 followed by 300 bytes.
                Thread th = new Thread( new Runnable(){
                    @Override
                    public void run() {
                         ServerSocket serverSocket = null;
                         Socket socket = null;
                         FileInputStream is_file = null;
                         try {
                        /* 定义ServerSocket */
                        serverSocket = new ServerSocket(port);

                                    /* 监听客户端 */
                             socket = serverSocket.accept();
                                    /* 打开数据输出流 */
                             DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                             is_file = new FileInputStream(filePath);
                             int fileLen = is_file.available();
                             byte[] buf = new byte[fileLen];
                             is_file.read(buf);
                            /* 将文件大小长度作为头信息发送给客户端 */
                             out.writeInt(fileLen);
                            /* 将文件内容发送给客户端 */
                             out.write(buf);
                             out.flush();
                             out.close();
                            } catch (Exception e) {
                                     e.printStackTrace();
                                    } finally {
                                     if (serverSocket != null) {
                                             try {
                                                     /* 关闭Socket */
                                                     serverSocket.close();
                                                    } catch (Exception e) {
                                                     e.printStackTrace();
                                                    }
                                            }
                                     if (socket != null)
                                             try {
                                                     socket.close();
                                                    } catch (Exception e) {
                                                     e.printStackTrace();
                                                    }
                                     if (is_file != null)
                                             try {
                                                     is_file.close();
                                                    } catch (Exception e) {
                                                     e.printStackTrace();
                                                    }
                                    }
                    }
                });
                th.start();
                return true;
            }
}
