package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Base of the sender singletons and owner of the connection. A message is framed as
 * byte cmd, int length, payload in both directions. Worker threads send too, so the open
 * packet is kept per thread and socket writes are serialised.
 */
public abstract class NetSession {
    /**
     * Open packets are keyed by thread, so threads building messages at once don't mix bytes.
     */
    private static final Hashtable packets = new Hashtable();
    private static final Vector queue = new Vector();
    private static StreamConnection connection;
    private static DataOutputStream socketOut;
    /**
     * Points at the buffer of the latest begin on this instance. The synchronized senders hold the
     * lock from begin to send.
     */
    protected DataOutputStream out;

    /** Opens socket://host:port and starts the reader thread. */
    public static void connect(String host, int port) throws IOException {
        connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
        socketOut = connection.openDataOutputStream();
        // The reader's queue is drained only by processIncoming.
        new MessageReader(connection.openDataInputStream(), queue).start();
    }

    public static void close() {
        try {
            if (connection != null) {
                socketOut.close();
                connection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when closing throws.
        connection = null;
    }

    /** Starts this thread's packet. */
    public synchronized void begin(byte cmd) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The first byte is the command. send splits it off again to write the length.
        b.write(cmd);
        packets.put(Thread.currentThread(), b);
        out = new DataOutputStream(b);
    }

    /** Frames and writes this thread's packet. */
    public synchronized void send() {
        ByteArrayOutputStream b = (ByteArrayOutputStream) packets.remove(Thread.currentThread());
        // The packet is removed either way. Without one or without a socket, the message is
        // dropped silently.
        if (b == null || socketOut == null) {
            return;
        }
        byte[] d = b.toByteArray();
        // Locks the shared table so sends from different sender singletons can't interleave on the
        // socket. Each instance's own lock wouldn't prevent that.
        synchronized (packets) {
            try {
                socketOut.writeByte(d[0]);
                // Example: a command plus 8 payload bytes gives d.length 9 and a length field of
                // 8.
                socketOut.writeInt(d.length - 1);
                socketOut.write(d, 1, d.length - 1);
                socketOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Sends a message whose payload is the given ints. */
    protected final synchronized void sendInts(int cmd, int[] v) {
        begin((byte) cmd);
        try {
            for (int i = 0; i < v.length; i++) {
                out.writeInt(v[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        send();
    }

    /** Sends a message whose payload is one string and the given ints. */
    protected final synchronized void sendText(int cmd, String s, int[] v) {
        begin((byte) cmd);
        try {
            out.writeUTF(s);
            for (int i = 0; i < v.length; i++) {
                out.writeInt(v[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        send();
    }

    /**
     * Runs every queued server message on the calling (game) thread, in arrival order.
     */
    public static void processIncoming() {
        while (true) {
            byte[] m;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    return;
                }
                // Taken under the lock and handled outside it, so the reader thread isn't blocked
                // while a handler runs.
                m = (byte[]) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            try {
                // Each message gets its own stream, so a handler reading too little or too much
                // can't shift the next one.
                MessageReader.dispatch(m[0], new DataInputStream(new ByteArrayInputStream(m, 1, m.length - 1)));
            } catch (Exception e) {
                // A failing handler is logged and the loop goes on to the next message.
                e.printStackTrace();
            }
        }
    }
}
