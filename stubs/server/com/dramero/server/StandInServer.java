/*
 * Stand-in for the hall and room servers, which can't be had: one line of JSON a command over
 * TCP, the data (directory, rooms with their resident users, gifts, identities, accounts) from
 * stubs/server/data.json. Start: StandInServer.main, or start(path) from the tests.
 */
package com.dramero.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StandInServer {

    public static final String DATA = "stubs/server/data.json";

    private final JSONObject data;
    private final Map<Integer, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<Integer, String> touristPass = new LinkedHashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final List<Client> clients = new ArrayList<>();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final Random random = new Random();
    private int nextTourist = 900001;

    /** A room: its data, the residents from the data file and the connected members. */
    private static final class Room {
        final JSONObject info;
        final List<JSONObject> residents = new ArrayList<>();
        final List<Client> members = new ArrayList<>();

        Room(JSONObject info) {
            this.info = info;
            for (Object resident : info.getJSONArray("residents")) {
                residents.add((JSONObject) resident);
            }
        }

        int userCount() {
            return residents.size() + members.size();
        }
    }

    /** One connection, to the hall or to the room side. */
    private final class Client {
        final Socket socket;
        final Writer out;
        final boolean roomSide;
        Integer userId; // hall: the logged-in user
        Room room; // room side: the room it is in
        JSONObject user; // room side: {BaseUserInfo, OnlineUserInfo}

        Client(Socket socket, boolean roomSide) throws IOException {
            this.socket = socket;
            this.roomSide = roomSide;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void send(Object cmd) {
            try {
                synchronized (out) {
                    out.write((cmd instanceof String ? (String) cmd : JSON.toJSONString(cmd)) + "\n");
                    out.flush();
                }
            } catch (IOException ignored) {
                // the peer is gone; its reader cleans up
            }
        }

        int id() {
            return user.getJSONObject("BaseUserInfo").getIntValue("UserID");
        }
    }

    public StandInServer(JSONObject data) {
        this.data = data;
        for (Object account : data.getJSONArray("accounts")) {
            accounts.put(((JSONObject) account).getInteger("UserID"), (JSONObject) account);
        }
        for (Object room : data.getJSONArray("rooms")) {
            rooms.put(((JSONObject) room).getInteger("RoomID"), new Room((JSONObject) room));
        }
    }

    public static StandInServer start(String path) throws IOException {
        StandInServer server = new StandInServer(JSON.parseObject(
                new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        server.listen(server.data.getIntValue("hallPort"), false);
        server.listen(server.data.getIntValue("roomPort"), true);
        return server;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? args[0] : DATA);
        System.out.println("hall on 127.0.0.1:" + server.data.getIntValue("hallPort")
                + ", rooms on 127.0.0.1:" + server.data.getIntValue("roomPort"));
        Thread.currentThread().join(); // serves until stopped
    }

    private void listen(int port, boolean roomSide) throws IOException {
        ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", port));
        listeners.add(listener);
        daemon(() -> {
            try {
                while (true) {
                    Client client = new Client(listener.accept(), roomSide);
                    synchronized (this) {
                        clients.add(client);
                    }
                    daemon(() -> serve(client));
                }
            } catch (IOException closed) {
                // stopped
            }
        });
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "stand-in server");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        for (ServerSocket listener : listeners) {
            close(listener);
        }
        for (Client client : clients) {
            close(client.socket);
        }
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Client client) {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject cmd = JSON.parseObject(line);
                synchronized (this) {
                    if (client.roomSide) {
                        onRoom(client, cmd, line);
                    } else {
                        onHall(client, cmd);
                    }
                }
            }
        } catch (IOException | RuntimeException gone) {
            // disconnected or sent something unreadable
        }
        synchronized (this) {
            leave(client);
            clients.remove(client);
        }
    }

    // ---------------- hall ----------------

    private void onHall(Client client, JSONObject cmd) {
        switch (cmd.getIntValue("Cmd")) {
        case 10103:
            login(client, cmd.getIntValue("UserID"), cmd.getString("UserPass"));
            break;
        case 30103: // logout, as the app sends it to the hall
            client.userId = null;
            break;
        case 64001:
            directory(client, cmd);
            break;
        case 10111: {
            Room room = rooms.get(cmd.getInteger("RoomID"));
            JSONObject ans = answer(10112).fluentPut("RoomID", cmd.getIntValue("RoomID"));
            if (room == null) {
                client.send(ans.fluentPut("ErrorCode", 1));
            } else {
                String host = client.socket.getLocalAddress().getHostAddress();
                client.send(ans.fluentPut("ErrorCode", 0).fluentPut("RoomType", 0)
                        .fluentPut("IsNeedPass", false).fluentPut("ProxyIP", host)
                        .fluentPut("avProxyIP", host).fluentPut("RoomPort", data.getIntValue("roomPort")));
            }
            break;
        }
        case 20101:
            register(client, cmd);
            break;
        default:
            break;
        }
    }

    private void login(Client client, int userId, String pass) {
        JSONObject ans = answer(10104);
        JSONObject info;
        if (userId == 0) {
            userId = nextTourist++;
            String touristPassword = Long.toHexString(random.nextLong());
            touristPass.put(userId, touristPassword);
            info = new JSONObject().fluentPut("UserID", userId).fluentPut("NickName", "游客" + userId)
                    .fluentPut("HeaderIndex", 1001).fluentPut("UserType", 0);
            ans.put("UserPass", touristPassword);
        } else {
            JSONObject account = accounts.get(userId);
            if (account == null || !account.getString("UserPass").equals(pass)) {
                client.send(ans.fluentPut("ErrorCode", 1));
                return;
            }
            info = baseInfo(account);
        }
        client.userId = userId;
        client.send(ans.fluentPut("ErrorCode", 0).fluentPut("UserInfo", info)
                .fluentPut("SessionID", Math.abs(random.nextLong())).fluentPut("LastLoginIP", "127.0.0.1"));
    }

    /** 64001: one answer per item; ConfigTag 0 parents, 1 groups, 2 rooms, 3 gifts, 4 identities. */
    private void directory(Client client, JSONObject cmd) {
        int tag = cmd.getIntValue("ConfigTag");
        if (tag == 0) {
            each("parents", 64002, client, item -> true);
        } else if (tag == 1) {
            each("groups", 64003, client, item -> item.getIntValue("ParentID") == cmd.getIntValue("ParentID"));
        } else if (tag == 2) {
            for (Room room : rooms.values()) {
                if (room.info.getIntValue("GroupID") == cmd.getIntValue("GroupID")) {
                    JSONObject ans = answer(64004);
                    for (String key : new String[] { "RoomID", "RoomName", "MaxUserCount", "GroupID", "Url_RoomLogo" }) {
                        ans.put(key, room.info.get(key));
                    }
                    client.send(ans.fluentPut("NowUserCount", room.userCount()));
                }
            }
        } else if (tag == 3) {
            each("gifts", 64005, client, item -> true);
        } else if (tag == 4) {
            each("identities", 64006, client, item -> true);
        }
    }

    private void each(String list, int answerCmd, Client client, java.util.function.Predicate<JSONObject> filter) {
        for (Object item : data.getJSONArray(list)) {
            if (filter.test((JSONObject) item)) {
                client.send(new JSONObject((JSONObject) item).fluentPut("Cmd", answerCmd));
            }
        }
    }

    private void register(Client client, JSONObject cmd) {
        String nickName = cmd.getString("NickName");
        boolean taken = nickName == null || nickName.isEmpty();
        for (JSONObject account : accounts.values()) {
            taken |= account.getString("NickName").equals(nickName);
        }
        if (taken) {
            client.send(answer(20102).fluentPut("ErrorCode", 1));
            return;
        }
        int userId = accounts.keySet().stream().mapToInt(Integer::intValue).max().orElse(10000) + 1;
        accounts.put(userId, new JSONObject().fluentPut("UserID", userId).fluentPut("UserPass", cmd.getString("UserPass"))
                .fluentPut("NickName", nickName).fluentPut("Sex", cmd.getIntValue("Sex"))
                .fluentPut("Email", cmd.getString("Email")).fluentPut("Grade", 1).fluentPut("HeaderIndex", 1001)
                .fluentPut("UserType", 1).fluentPut("UserTypeVip", 0).fluentPut("Money", 0));
        client.send(answer(20102).fluentPut("ErrorCode", 0).fluentPut("UserID", userId));
    }

    private static JSONObject baseInfo(JSONObject account) {
        JSONObject info = new JSONObject();
        for (String key : new String[] { "UserID", "NickName", "Sex", "Grade", "HeaderIndex", "UserType", "UserTypeVip" }) {
            info.put(key, account.get(key));
        }
        return info;
    }

    private static JSONObject answer(int cmd) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("Cmd", cmd);
    }

    // ---------------- room ----------------

    private void onRoom(Client client, JSONObject cmd, String line) {
        int code = cmd.getIntValue("Cmd");
        if (code == 30101) {
            loginRoom(client, cmd);
            return;
        }
        if (client.room == null) {
            return;
        }
        Room room = client.room;
        switch (code) {
        case 31101:
            for (JSONObject resident : room.residents) {
                client.send(new JSONObject(resident).fluentPut("Cmd", 31012));
            }
            for (Client member : room.members) {
                client.send(new JSONObject(member.user).fluentPut("Cmd", 31012));
            }
            break;
        case 31022: {
            JSONArray order = room.info.getJSONArray("micOrder");
            JSONObject list = new JSONObject();
            for (int i = 0; i < order.size(); i++) {
                list.put("UserID" + i, order.getIntValue(i));
            }
            client.send(answer(31023).fluentPut("Count", order.size()).fluentPut("List", list));
            break;
        }
        case 30104:
            client.send(answer(30107).fluentPut("UserID", client.id()));
            break;
        case 30103:
            leave(client);
            break;
        case 33001:
            for (Client member : room.members) {
                boolean target = member.id() == cmd.getIntValue("TargetUserID");
                if (member != client && (!cmd.getBooleanValue("isSlient") || target)) {
                    member.send(line);
                }
            }
            break;
        case 41001:
            give(client, cmd);
            break;
        case 45001:
            toRoom(room, answer(45002).fluentPut("sUserID", client.id())
                    .fluentPut("dUserID", cmd.getIntValue("dUserID")).fluentPut("ID", cmd.getIntValue("ID")));
            break;
        default:
            break;
        }
    }

    private void loginRoom(Client client, JSONObject cmd) {
        Room room = rooms.get(cmd.getInteger("RoomID2"));
        int userId = cmd.getIntValue("UserID");
        JSONObject account = accounts.get(userId);
        String pass = account != null ? account.getString("UserPass")
                : touristPass.containsKey(userId) ? md5(touristPass.get(userId)) : null;
        int error = room == null ? 2
                : pass == null || !pass.equals(cmd.getString("UserPass")) ? 1
                : account == null && room.info.getBooleanValue("NoGuest") ? 14
                : account != null && account.containsKey("Mac") && !account.getString("Mac").equals(cmd.getString("Mac")) ? 15
                : room.userCount() >= room.info.getIntValue("MaxUserCount") ? 3 : 0;
        JSONObject ans = answer(30102).fluentPut("ErrorCode", error);
        if (error != 0) {
            client.send(ans);
            return;
        }
        JSONObject base = account != null ? baseInfo(account) : new JSONObject().fluentPut("UserID", userId)
                .fluentPut("NickName", "游客" + userId).fluentPut("HeaderIndex", 1001).fluentPut("UserType", 0);
        JSONObject online = new JSONObject().fluentPut("Money", account != null ? account.getLongValue("Money") : 0)
                .fluentPut("MicState", 0).fluentPut("MngState", 0).fluentPut("IP", "127.0.0.1");
        client.user = new JSONObject().fluentPut("BaseUserInfo", base).fluentPut("OnlineUserInfo", online);
        toRoom(room, new JSONObject(client.user).fluentPut("Cmd", 31013));
        client.room = room;
        room.members.add(client);
        client.send(ans.fluentPut("SessionID", Math.abs(random.nextLong())).fluentPut("BaseUserInfo", base)
                .fluentPut("OnlineUserInfo", online).fluentPut("UserPass", cmd.getString("UserPass"))
                .fluentPut("BaseRoomInfo", new JSONObject().fluentPut("RoomID", room.info.getIntValue("RoomID"))
                        .fluentPut("RoomName", room.info.getString("RoomName"))
                        .fluentPut("AvPortStart", room.info.getIntValue("AvPortStart"))
                        .fluentPut("State_NoPublicChat", false)));
    }

    private void leave(Client client) {
        if (client.room != null && client.room.members.remove(client)) {
            toRoom(client.room, answer(31014).fluentPut("UserID", client.id()));
        }
        client.room = null;
    }

    /** 41001: checks and lowers the sender's balance, then tells the room (and all rooms for a Flag 1 gift). */
    private void give(Client client, JSONObject cmd) {
        JSONObject gift = null;
        for (Object item : data.getJSONArray("gifts")) {
            if (((JSONObject) item).getIntValue("ID") == cmd.getIntValue("GiftID")) {
                gift = (JSONObject) item;
            }
        }
        JSONObject account = accounts.get(client.id());
        long money = account == null ? 0 : account.getLongValue("Money");
        int count = cmd.getIntValue("Count");
        long cost = gift == null ? 0 : gift.getLongValue("Price") * count;
        if (gift == null || count <= 0 || cost > money) {
            client.send(answer(41002).fluentPut("ErrorCode", 1).fluentPut("UserMoney", money));
            return;
        }
        account.put("Money", money - cost);
        client.user.getJSONObject("OnlineUserInfo").put("Money", money - cost);
        client.send(answer(41002).fluentPut("ErrorCode", 0).fluentPut("UserMoney", money - cost));
        int targetId = cmd.getIntValue("TargetUserID");
        toRoom(client.room, answer(41003).fluentPut("UserID", client.id()).fluentPut("TargetUserID", targetId)
                .fluentPut("GiftID", gift.getIntValue("ID")).fluentPut("Count", count).fluentPut("Money", cost)
                .fluentPut("Total", cost).fluentPut("IsAnonymous", false).fluentPut("IsHide", false));
        if (gift.getIntValue("Flag") == 1) {
            String from = client.user.getJSONObject("BaseUserInfo").getString("NickName");
            String to = nickName(client.room, targetId);
            for (Room room : rooms.values()) {
                toRoom(room, answer(41004).fluentPut("UserID", client.id()).fluentPut("NickName", from)
                        .fluentPut("TargetUserID", targetId).fluentPut("TargetNickName", to)
                        .fluentPut("GiftID", gift.getIntValue("ID")).fluentPut("Count", count)
                        .fluentPut("RoomID", client.room.info.getIntValue("RoomID"))
                        .fluentPut("RoomName", client.room.info.getString("RoomName")));
                toRoom(room, answer(20111).fluentPut("Type", 0).fluentPut("Content", from + "在"
                        + client.room.info.getString("RoomName") + "送给" + to + count
                        + gift.getString("GiftUnit") + gift.getString("GiftName")));
            }
        }
    }

    private static String nickName(Room room, int userId) {
        List<JSONObject> users = new ArrayList<>(room.residents);
        for (Client member : room.members) {
            users.add(member.user);
        }
        for (JSONObject user : users) {
            if (user.getJSONObject("BaseUserInfo").getIntValue("UserID") == userId) {
                return user.getJSONObject("BaseUserInfo").getString("NickName");
            }
        }
        return "大家";
    }

    private static void toRoom(Room room, JSONObject cmd) {
        for (Client member : room.members) {
            member.send(cmd);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
