/*
 * Holds the two byte values that tag a UDP payload as either a full session list or a single
 * session.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

/** UDP 载荷模式字节 */
public final class VirUdpPayloadMode {

    /** 全量列表 */
    public static final byte FULL_LIST = 22;

    /** 单会话 */
    public static final byte SINGLE_SESSION = 23;

    private VirUdpPayloadMode() {
    }
}
