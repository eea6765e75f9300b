// Stands in for the two game servers the SDK talks to: the dispatch server
// (zk-game-dispatch-server: HTTP device registration initDevice, which issues the token the SDK
// sends as "Authorization: Bearer", and the WebSocket /websocket) and the schedule server
// (hassvalley-schedule WebSocket). A plain stand-in, not a rebuilt server: it answers the frames it
// receives with the SDK's protocol messages (start ack, resource counts, queue position, speed
// probe with a UDP echo to measure, launch/show with the streaming data, stop ack, task finish) and keeps every frame it was
// sent. What it answers (free resources, a queue, a start refusal, the streaming host) is set by
// whoever starts it; the server-side pushes (queue moves on, task finish, in-game time notice) are
// made by calling advanceQueue(), finishTask() and notifyInGameTimeout().
package com.dranerio.gamesdk.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranerio.gamesdk.base.config.ServerHosts;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

public class GameServerStandIn {

    public final HttpServer http;
    /** The dispatch socket (Zk, userId > 0). */
    public final Socket dispatch = new Socket(true);
    /** The schedule socket (Hs, userId <= 0). */
    public final Socket schedule = new Socket(false);
    /** Answers the SDK's UDP speed probes (MoonBridge.updSpeedServer) by echoing them. */
    public final DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Every frame received on either socket, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public volatile int inGameResources = 0;
    public volatile int totalResources = 1;
    public volatile int queueLength = 0;
    public volatile int startCode = 200;
    public volatile String startMsg = "success";
    public volatile String streamingIp = "127.0.0.1";
    public volatile int streamingPort = 47989;

    public GameServerStandIn() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/dispatch/game/sdk/device/initDevice", exchange -> {
            JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            received.add(body.toJSONString());
            JSONObject answer = new JSONObject();
            if (body.getString("uuid") == null) {
                answer.put("code", 400);
                answer.put("msg", "uuid missing");
            } else {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JSONObject data = new JSONObject();
                data.put("token", token);
                answer.put("code", 200);
                answer.put("msg", "success");
                answer.put("data", data);
            }
            byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    public GameServerStandIn start() throws InterruptedException {
        Thread echo = new Thread(() -> {
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            while (!probe.isClosed()) {
                try {
                    probe.receive(packet);
                    probe.send(packet);
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        echo.setDaemon(true);
        echo.start();
        http.start();
        dispatch.start();
        schedule.start();
        dispatch.started.await(5, TimeUnit.SECONDS);
        schedule.started.await(5, TimeUnit.SECONDS);
        return this;
    }

    public void stop() throws InterruptedException {
        probe.close();
        http.stop(0);
        dispatch.stop(1000);
        schedule.stop(1000);
    }

    /** The hosts to hand to SaHelper.setCustomServerHosts / ApiConfig.setCustomHosts. */
    public ServerHosts hosts() {
        return new ServerHosts.Builder()
                .hsScheme("http:").hsHost("127.0.0.1:" + schedule.getPort())
                .zkScheme("http:").zkHost("127.0.0.1:" + http.getAddress().getPort())
                .zkWebSocketUrl("127.0.0.1:" + dispatch.getPort())
                .build();
    }

    public void setResources(int inGame, int total) {
        inGameResources = inGame;
        totalResources = total;
    }

    /** Places ahead of the next started task. */
    public void setQueue(int length) {
        queueLength = length;
    }

    /** Answers the next starts with this code instead of 200. */
    public void refuseStart(int code, String msg) {
        startCode = code;
        startMsg = msg;
    }

    /** Moves every queued task one place on; a task at the head goes on to the speed probe. */
    public void advanceQueue() {
        for (Socket socket : new Socket[]{dispatch, schedule}) {
            for (WebSocket conn : socket.getConnections()) {
                Task task = conn.getAttachment();
                if (task != null && task.place > 0) {
                    task.place--;
                    socket.queueOrProbe(conn, task);
                }
            }
        }
    }

    /** Ends every running task with this reason, e.g. "success:insufficient_balance". */
    public void finishTask(String childType, String childMessage) {
        for (Socket socket : new Socket[]{dispatch, schedule}) {
            for (WebSocket conn : socket.getConnections()) {
                Task task = conn.getAttachment();
                if (task != null) {
                    socket.finish(conn, task.taskUuid, childType, childMessage);
                }
            }
        }
    }

    /** Tells every running task that only remainTime seconds of play are left. */
    public void notifyInGameTimeout(int remainTime, String message) {
        for (Socket socket : new Socket[]{dispatch, schedule}) {
            for (WebSocket conn : socket.getConnections()) {
                Task task = conn.getAttachment();
                if (task != null) {
                    JSONObject data = new JSONObject();
                    data.put("gameTaskUuid", task.taskUuid);
                    data.put("remainTime", remainTime);
                    data.put("message", message);
                    socket.send(conn, "tvsdk/game/ingame/timeout/notify", 200, "", null, data);
                }
            }
        }
    }

    /** One started game on a connection. */
    public static class Task {
        public String taskUuid;
        public String uniqueid;
        public JSONObject start;
        public int place;
    }

    /** One of the two WebSocket servers; zk picks the dispatch dialect, else the schedule one. */
    public class Socket extends WebSocketServer {
        public final boolean zk;
        public final CountDownLatch started = new CountDownLatch(1);

        public Socket(boolean zk) {
            super(new InetSocketAddress("127.0.0.1", 0));
            this.zk = zk;
            setReuseAddr(true);
            setDaemon(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (zk && !tokens.contains(handshake.getFieldValue("Authorization").replace("Bearer ", ""))) {
                conn.close(4001, "unauthorized");
                return;
            }
            send(conn, zk ? "online" : "online_success", 200, "online_success", null, null);
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            received.add(text);
            JSONObject in = JSON.parseObject(text);
            String requestid = in.getString("requestid");
            Task task = conn.getAttachment();
            switch (in.getString("type")) {
                case "tvsdk/game/start":
                    start(conn, in, requestid);
                    break;
                case "ack/tvsdk/speed":
                    if (task != null) {
                        launch(conn, task);
                    }
                    break;
                case "ack/tvsdk/steaming/game":
                    if (task != null && !zk) {
                        JSONObject show = new JSONObject();
                        show.put("gameTaskUuid", task.taskUuid);
                        send(conn, "tvsdk/steaming/show", 200, "", null, show);
                    }
                    break;
                case "tvsdk/game/stop":
                    JSONObject stop = in.getJSONObject("data");
                    send(conn, "ack/tvsdk/game/stop", 200, "success", requestid, null);
                    if ("tvsdk/queue/cancel".equals(stop.getString("stopType"))) {
                        finish(conn, stop.getString("gameTaskUuid"), "success:tvsdk/queue/cancel", "");
                    }
                    conn.setAttachment(null);
                    break;
                default:
                    break;
            }
        }

        public void start(WebSocket conn, JSONObject in, String requestid) {
            if (startCode != 200) {
                send(conn, "ack/tvsdk/game/start", startCode, startMsg, requestid, null);
                return;
            }
            Task task = new Task();
            // Zk takes the start's request id as the task id; Hs gets a task id in the ack.
            task.taskUuid = zk ? requestid : UUID.randomUUID().toString();
            task.uniqueid = in.getString("src_uuid");
            task.start = in.getJSONObject("data");
            task.place = queueLength;
            conn.setAttachment(task);
            send(conn, "ack/tvsdk/game/start", 200, startMsg, requestid, zk ? null : task.taskUuid);
            JSONObject resource = new JSONObject();
            resource.put("inGameResourceCount", inGameResources);
            resource.put("totalResourceCount", totalResources);
            send(conn, "tvsdk/game/resource", 200, "", null, resource);
            if (inGameResources < totalResources) {
                queueOrProbe(conn, task);
            }
        }

        public void queueOrProbe(WebSocket conn, Task task) {
            JSONObject data = new JSONObject();
            if (task.place > 0) {
                data.put("gameId", task.start.getIntValue("gameId"));
                data.put("gameTaskUuid", task.taskUuid);
                data.put("index", task.place);
                send(conn, zk ? "tvsdk/game/queue" : "tvsdk/game/task/queue", 200, "", null, data);
            } else {
                data.put(zk ? "ip" : "host", "127.0.0.1");
                data.put("port", probe.getLocalPort());
                if (zk) {
                    data.put("virtId", 1);
                }
                send(conn, "tvsdk/speed", 200, "", null, data);
            }
        }

        /**
         * The streaming data: the start's stream options, a fresh key and the streaming host.
         */
        public void launch(WebSocket conn, Task task) {
            JSONObject launch = new JSONObject();
            for (String key : new String[]{"gcmap", "gcpersist", "hdrMode", "localAudioPlayMode", "remoteControllersBitmap"}) {
                launch.put(key, task.start.getString(key));
            }
            byte[] key = new byte[16];
            ThreadLocalRandom.current().nextBytes(key);
            StringBuilder rikey = new StringBuilder();
            for (byte b : key) {
                rikey.append(String.format("%02x", b));
            }
            launch.put("rikey", rikey.toString());
            launch.put("rikeyid", ThreadLocalRandom.current().nextInt(Integer.MAX_VALUE));
            launch.put("mode", task.start.getIntValue("streamingWidth") + "x"
                    + task.start.getIntValue("streamingHeight") + "x" + task.start.getIntValue("streamingFPS"));
            launch.put("uniqueid", task.uniqueid);
            JSONObject data = new JSONObject();
            if (zk) {
                data.putAll(launch);
                data.put("gameTaskUuid", task.taskUuid);
            } else {
                data.put("gameLaunch", launch);
            }
            data.put("streamingIp", streamingIp);
            data.put("streamingPort", streamingPort);
            send(conn, zk ? "tvsdk/game/show" : "tvsdk/steaming/game", 200, "", null, data);
        }

        public void finish(WebSocket conn, String taskUuid, String childType, String childMessage) {
            JSONObject data = new JSONObject();
            data.put("gameTaskUuid", taskUuid);
            data.put("childType", childType);
            data.put("childMessage", childMessage);
            send(conn, "tvsdk/game/task/finish", 200, "", null, data);
            conn.setAttachment(null);
        }

        public void send(WebSocket conn, String type, int code, String msg, String requestid, Object data) {
            JSONObject frame = new JSONObject();
            frame.put("src_uuid", zk ? "zk-game-dispatch-server" : "hassvalley-schedule");
            frame.put("requestid", requestid != null ? requestid : UUID.randomUUID().toString());
            frame.put("timestamp", System.currentTimeMillis());
            frame.put("type", type);
            frame.put("code", code);
            frame.put(zk ? "msg" : "message", msg);
            if (data != null) {
                frame.put("data", data);
            }
            conn.send(frame.toJSONString());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }
    }
}
