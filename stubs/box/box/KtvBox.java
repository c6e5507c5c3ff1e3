/*
 * Stand-in for the KTV set-top box, for runs and tests on 127.0.0.1 only (the real box is a device
 * and is not built here). It answers the app's UDP commands on port 7001 the way KtvController reads
 * them, keeps the ordered-song queue, and fetches the files the app serves on TCP port 3269
 * (FileTransferServer). Every command is printed on its own line.
 * Usage: java -cp <dir> box.KtvBox [--addr 127.0.0.1] [--port 7001] [--room 456] [--held 1,2,3]
 *        [--dir /tmp/box] [--tcp 3269]   (no --held: every song is held; no --dir: a temp folder)
 */
package box;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KtvBox {
    /** A repeat of an answered 0116 sooner than this is the app's plain resend and gets no answer. */
    private static final long REPEAT_MS = 200;

    private final DatagramSocket socket;
    private final String room;
    private final Set<String> held;
    private final File dir;
    private final int tcpPort;
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> queue = new ArrayList<String>();
    private final Thread loop;
    private int doodles;
    private String last0116 = "";
    private boolean lastAnswered;
    private long lastTime;

    /** Binds addr:port and starts answering. held == null means every song is held. */
    public KtvBox(String addr, int port, String room, Set<String> held, File dir, int tcpPort) throws IOException {
        this.socket = new DatagramSocket(new InetSocketAddress(addr, port));
        this.room = room;
        this.held = held;
        this.dir = dir;
        this.tcpPort = tcpPort;
        dir.mkdirs();
        loop = new Thread(this::serve, "KtvBox-udp");
        loop.setDaemon(true);
        loop.start();
    }

    /** Same options as the command line, e.g. start("--room", "456", "--held", "1,2"). */
    public static KtvBox start(String... args) throws IOException {
        Map<String, String> options = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        String heldList = options.get("--held");
        File dir = options.containsKey("--dir") ? new File(options.get("--dir")) : Files.createTempDirectory("ktvbox").toFile();
        return new KtvBox(options.getOrDefault("--addr", "127.0.0.1"), Integer.parseInt(options.getOrDefault("--port", "7001")),
                options.getOrDefault("--room", "456"), heldList == null ? null : new HashSet<String>(Arrays.asList(heldList.split(","))),
                dir, Integer.parseInt(options.getOrDefault("--tcp", "3269")));
    }

    public static void main(String[] args) throws Exception {
        KtvBox box = start(args);
        System.out.println("KtvBox room " + box.room + " on " + box.socket.getLocalSocketAddress() + ", files in " + box.dir);
        box.loop.join();
    }

    /** Waits for the receiving thread to leave, as the socket's port is only freed then. */
    public void stop() throws InterruptedException {
        socket.close();
        loop.join(5000);
    }

    /** Every command received so far, decoded from GBK. */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<String>(commands);
        }
    }

    /** The ordered-song queue, first song first. */
    public List<String> queue() {
        synchronized (queue) {
            return new ArrayList<String>(queue);
        }
    }

    /** The folder the fetched files are saved in. */
    public File dir() {
        return dir;
    }

    private void serve() {
        byte[] buf = new byte[8192];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                String reply = handle(new String(p.getData(), 0, p.getLength(), "GBK"), p.getAddress());
                if (reply != null) {
                    byte[] b = reply.getBytes("GBK");
                    socket.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Returns the reply to send, or null for none. */
    private String handle(String cmd, InetAddress from) {
        commands.add(cmd);
        System.out.println(cmd);
        System.out.flush();
        String[] fields = cmd.split("#", 5);
        String code = fields[0];
        String arg = fields.length > 2 ? fields[2] : "";
        synchronized (queue) {
            if (code.equals("0113")) {
                return arg.equals(room) ? cmd : null;
            } else if (code.equals("0114")) {
                // getOrderedSongs drops 9 characters ("0114#456#") and the last one, then splits on ","
                return "0114#" + room + "#" + String.join(",", queue) + "#";
            } else if (code.equals("0112")) {
                queue.remove(arg);
            } else if (code.equals("0115") && queue.remove(arg)) {
                queue.add(0, arg);
            } else if (code.equals("0116")) {
                // addSongToQueue sends 0116 twice (waiting for a reply, then a plain send) and
                // boxHasSong once more (waiting): answer them alternately, add the song once.
                boolean has = held == null || held.contains(arg);
                if (has && !queue.contains(arg)) {
                    queue.add(arg);
                }
                long now = System.currentTimeMillis();
                boolean answer = !(cmd.equals(last0116) && lastAnswered && now - lastTime < REPEAT_MS);
                last0116 = cmd;
                lastAnswered = answer;
                lastTime = now;
                return !answer ? null : has ? cmd : "11#3#";
            }
        }
        if (code.equals("0020") || code.equals("0201") || code.equals("0034")) {
            fetch(code, code.equals("0034") ? (fields.length > 4 ? fields[4] : "upload") : code.equals("0201") ? "doodle" + (++doodles) + ".jpg" : null, from);
        }
        return null;
    }

    /** Connects to the app's FileTransferServer and reads what it writes for this command. */
    private void fetch(String code, String name, InetAddress from) {
        new Thread(() -> {
            try (Socket s = connect(from); DataInputStream in = new DataInputStream(s.getInputStream())) {
                if (code.equals("0020")) { // sendImages: count, then per picture name length, size, name, bytes
                    for (int n = in.readInt(); n > 0; n--) {
                        byte[] nb = new byte[in.readInt()];
                        long size = in.readLong();
                        in.readFully(nb);
                        save(new String(nb, "UTF-8"), in, size);
                    }
                } else { // sendFile: int length, bytes; 0034: bytes until the end of the stream
                    save(name, in, code.equals("0201") ? in.readInt() : Long.MAX_VALUE);
                }
            } catch (Exception e) {
                System.out.println(code + " transfer failed: " + e);
            }
        }, "KtvBox-tcp").start();
    }

    /** The app opens its server socket only after sending the command, so retry for 5 s. */
    private Socket connect(InetAddress host) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket(host, tcpPort);
            } catch (ConnectException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private void save(String name, InputStream in, long size) throws IOException {
        File out = new File(dir, new File(name).getName());
        long n = 0;
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] b = new byte[8192];
            for (int r; n < size && (r = in.read(b, 0, (int) Math.min(b.length, size - n))) > 0; n += r) {
                os.write(b, 0, r);
            }
        }
        System.out.println("saved " + out.getName() + " " + n);
        System.out.flush();
    }
}
