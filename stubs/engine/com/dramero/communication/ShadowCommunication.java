/*
 * Stand-in for the native library "dramero" behind Communication, as a Robolectric shadow.
 * Network: startHall/startRoom open a TCP connection; each command goes out as one line of JSON,
 * and a reader thread hands each line received to the registered callback. Media is a device
 * stand-in: it keeps which port plays into which AudioOutput and, while that output is switched
 * on, reports the port's audio as {"Cmd":9999,"AudioPort":p} through the room callback.
 */
package com.dramero.communication;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(Communication.class)
public class ShadowCommunication {

    private static final String TAG = "dramero-engine";

    private OnHallDataCallback hallCallback;
    private OnRoomDataCallback roomCallback;
    private Line hall;
    private Line room;
    private final Map<Integer, AudioOutput> channels = new LinkedHashMap<>();

    /** One TCP connection that reads lines on its own thread. */
    private static final class Line {
        final Socket socket;
        final Writer out;

        Line(String host, int port, java.util.function.Consumer<String> onLine) throws IOException {
            socket = new Socket(host, port);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        onLine.accept(line);
                    }
                } catch (IOException ignored) {
                    // closed
                }
            }, "dramero-engine " + host + ":" + port);
            reader.setDaemon(true);
            reader.start();
        }

        synchronized void send(String cmd) {
            try {
                out.write(cmd + "\n");
                out.flush();
            } catch (IOException e) {
                Log.w(TAG, "send failed: " + e);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Line open(String host, int port, java.util.function.Consumer<String> onLine) {
        try {
            return new Line(host, port, onLine);
        } catch (IOException e) {
            Log.w(TAG, "connect " + host + ":" + port + " failed: " + e);
            return null;
        }
    }

    @Implementation
    protected long create() {
        return 1;
    }

    @Implementation
    protected void registerOnHallDataCallback(OnHallDataCallback cb) {
        hallCallback = cb;
    }

    @Implementation
    protected void registerOnRoomDataCallback(OnRoomDataCallback cb) {
        roomCallback = cb;
    }

    @Implementation
    protected long startHall(String server, int port) {
        stopHall();
        hall = open(server, port, line -> hallCallback.onHallData(line));
        return hall == null ? 0 : 1;
    }

    @Implementation
    protected void stopHall() {
        if (hall != null) {
            hall.close();
            hall = null;
        }
    }

    @Implementation
    protected void sendHallData(String cmd) {
        if (hall != null) {
            hall.send(cmd);
        }
    }

    @Implementation
    protected long startRoom(String server, int port) {
        stopRoom();
        room = open(server, port, line -> roomCallback.onRoomData(0, line));
        return room == null ? 0 : 1;
    }

    @Implementation
    protected void stopRoom() {
        if (room != null) {
            room.close();
            room = null;
        }
    }

    @Implementation
    protected void sendRoomData(String cmd) {
        if (room != null) {
            room.send(cmd);
        }
    }

    @Implementation
    protected boolean exit() {
        stopMedia();
        stopRoom();
        stopHall();
        return true;
    }

    @Implementation
    protected long addMedia(String server, int port, int netType, VideoRenderView videoRender,
            AudioOutput audioOut) {
        channels.put(port, audioOut);
        reportAudio(port);
        return port;
    }

    /** Moves the channel that plays port {@code index} over to port {@code VideoLevel}. */
    @Implementation
    protected long replaceFirstMedia(int index, String NetworkID, int VideoLevel) {
        AudioOutput audioOut = channels.remove(index);
        if (audioOut == null) {
            return 0;
        }
        channels.put(VideoLevel, audioOut);
        reportAudio(VideoLevel);
        return VideoLevel;
    }

    @Implementation
    protected long closeOneMedia(int id) {
        return channels.remove(id) == null ? 0 : id;
    }

    @Implementation
    protected void stopMedia() {
        channels.clear();
    }

    private void reportAudio(int port) {
        AudioOutput audioOut = channels.get(port);
        if (audioOut != null && audioOut.enable && roomCallback != null) {
            roomCallback.onRoomData(0, "{\"Cmd\":9999,\"AudioPort\":" + port + "}");
        }
    }
}
