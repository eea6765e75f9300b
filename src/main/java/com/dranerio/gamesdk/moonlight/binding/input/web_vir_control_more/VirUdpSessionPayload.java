/*
 * An immutable holder for one single-session UDP payload: a connected flag, the session it
 * concerns, and the full session table. The session is kept as given and may be null. The table is
 * copied into an unmodifiable list.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单会话 UDP 载荷（含连接态、当前会话与全表）。
 */
public final class VirUdpSessionPayload {

    private final boolean connected;
    private final ConnectionManager.ConnectionInfo session;
    private final List<ConnectionManager.ConnectionInfo> allSessions;

    public VirUdpSessionPayload(boolean connected,
                                 ConnectionManager.ConnectionInfo session,
                                 List<ConnectionManager.ConnectionInfo> allSessions) {
        this.connected = connected;
        this.session = session;
        // Null and empty both become the shared empty list, so getAllSessions never returns null.
        if (allSessions == null || allSessions.isEmpty()) {
            this.allSessions = Collections.emptyList();
        } else {
            // Copied, so later changes to the caller's list do not show through this payload.
            this.allSessions = Collections.unmodifiableList(new ArrayList<>(allSessions));
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public ConnectionManager.ConnectionInfo getSession() {
        return session;
    }

    public List<ConnectionManager.ConnectionInfo> getAllSessions() {
        return allSessions;
    }
}
