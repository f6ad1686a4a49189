/*
 * Acts as a second client of the local server for tests. The constructor first logs in to the hall
 * on port 18004 with user ID 0 and reads the assigned user ID and password from the 10104 answer.
 * It then closes that hall socket, joins the room on port 18010 with command 30101, sends the
 * password through EncryptUtil.encryptMD5, and waits for 30102. Each connection's reader thread
 * parses one JSON object per line into a shared queue, which await drains. All sockets go into one
 * static list so closeAll can close them together.
 */
package com.dramero;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dramero.security.EncryptUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Another user in a room: a plain client of the stand-in server, outside the app. */
class Peer {

    /**
     * Shared by every Peer in the process. The reader threads are daemons that end only when their
     * socket closes or the stream ends, so tests call closeAll to release them.
     */
    private static final List<Socket> OPEN = new ArrayList<>();

    /**
     * Fed by every reader thread this Peer started, hall and room alike. await discards each
     * command whose number does not match.
     */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * Replaced on each connect, so after the constructor, send writes to the room connection, not
     * the hall.
     */
    private Writer out;
    final int userId;

    /** Logs into the hall as a tourist, then into the room. */
    Peer(int roomId) throws Exception {
        Socket hall = connect(18004);
        send(new JSONObject().fluentPut("Cmd", 10103).fluentPut("UserID", 0).fluentPut("UserPass", ""));
        JSONObject login = await(10104);
        // If no 10104 answer arrives within five seconds, await returns null and this line throws.
        userId = login.getJSONObject("UserInfo").getIntValue("UserID");
        hall.close();
        connect(18010);
        send(new JSONObject().fluentPut("Cmd", 30101).fluentPut("RoomID2", roomId).fluentPut("UserID", userId)
                .fluentPut("UserPass", EncryptUtil.encryptMD5(login.getString("UserPass"))).fluentPut("IsGuest", true));
        await(30102);
    }

    private Socket connect(int port) throws IOException {
        Socket socket = new Socket("127.0.0.1", port);
        OPEN.add(socket);
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    received.add(JSON.parseObject(line));
                }
            } catch (IOException closed) {
                // done
            }
        });
        reader.setDaemon(true);
        reader.start();
        return socket;
    }

    static void closeAll() throws IOException {
        for (Socket socket : OPEN) {
            socket.close();
        }
        // Cleared so the next run starts with an empty list.
        OPEN.clear();
    }

    void send(JSONObject cmd) throws IOException {
        out.write(cmd.toJSONString() + "\n");
        out.flush();
    }

    /** The next command of that number received (5 s at most), or null. */
    JSONObject await(int cmd) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The poll timeout shrinks with the time left. Once the deadline has passed, poll gets a
        // zero or negative timeout and returns null at once on an empty queue, ending the loop.
        // Skipped commands are lost, so a later await cannot find them.
        for (JSONObject next; (next = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (next.getIntValue("Cmd") == cmd) {
                return next;
            }
        }
        return null;
    }
}
