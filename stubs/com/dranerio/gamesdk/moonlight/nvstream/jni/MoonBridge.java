// Stand-in for the streaming core's native bridge; only the project's speed probe is called.
// It measures UDP round trips in plain Java.
package com.dranerio.gamesdk.moonlight.nvstream.jni;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class MoonBridge {

    private static final int PROBE_TIMEOUT_MS = 1000;

    /**
     * Sends {@code probes} datagrams to host:port, each waiting up to 1 s for a reply.
     *
     * @return the mean round trip in ms of the answered probes, or -1 when none was answered
     */
    public static int updSpeedServer(String host, int port, int probes) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(PROBE_TIMEOUT_MS);
            InetAddress address = InetAddress.getByName(host);
            byte[] reply = new byte[512];
            long totalMs = 0;
            int answered = 0;
            for (int i = 0; i < probes; i++) {
                byte[] probe = ("probe " + i).getBytes(StandardCharsets.UTF_8);
                long start = System.nanoTime();
                socket.send(new DatagramPacket(probe, probe.length, address, port));
                try {
                    socket.receive(new DatagramPacket(reply, reply.length));
                    totalMs += (System.nanoTime() - start) / 1_000_000L;
                    answered++;
                } catch (SocketTimeoutException e) {
                    // unanswered probe
                }
            }
            return answered == 0 ? -1 : (int) (totalMs / answered);
        } catch (IOException e) {
            return -1;
        }
    }
}
