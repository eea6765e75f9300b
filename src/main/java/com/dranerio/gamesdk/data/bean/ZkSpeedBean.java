package com.dranerio.gamesdk.data.bean;

/**
 * The Zk "tvsdk/speed" frame; DataBean is its "data": a host to probe.
 */
public class ZkSpeedBean {

    public static class DataBean {
        private String ip;
        private int port;
        /** Id of the streaming host, echoed in the answer */
        private String virtId;
        /** Client only: the requestid of the speed frame, echoed in the answer */
        private String requestId;
        /** Client only: the three probe delays */
        private int[] speedValue = new int[3];

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getVirtId() {
            return virtId;
        }

        public void setVirtId(String virtId) {
            this.virtId = virtId;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public int[] getSpeedValue() {
            return speedValue;
        }

        public void setSpeedValue(int[] speedValue) {
            this.speedValue = speedValue;
        }

        /**
         * Stores one probe result; idx 0..2 become delay1..delay3.
         */
        public void addSpeedValue(int value, int idx) {
            speedValue[idx] = value;
        }

        @Override
        public String toString() {
            return "DataBean{" + "ip='" + ip + '\''
                + ", port=" + port
                + ", virtId='" + virtId + '\''
                + ", requestId='" + requestId + '\''
                + ", speedValue=" + java.util.Arrays.toString(speedValue)
                + '}';
        }
    }
}
