/*
 * Builds the speed-test answer: the inherited type, dst_uuid and requestid route it, and the
 * nested DataBean carries three measured delays plus, on one server variant, a host id. The three
 * delays line up with the three-slot speedValue arrays that the probe beans fill, so a caller
 * copies slot 0, 1 and 2 into delay1, delay2 and delay3.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * Speed-test answer, "ack/tvsdk/speed".
 */
public class WsSendSpeedHostBean extends BaseWsSeqBean {
    /**
     * Null until set; toString then prints data=null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WsSendSpeedHostBean{" + "type='" + type + '\'' + ", dst_uuid='" + dst_uuid + '\''
            + ", requestid='" + requestid + '\'' + ", data=" + data + '}';
    }

    public static class DataBean {
        /** Zk only; null (left out) on Hs */
        private String virtId;
        /**
         * Primitive int, so a probe never stored sends 0; the probe arrays also start at 0, so a
         * missed slot yields 0 here.
         */
        private int delay1;
        private int delay2;
        private int delay3;

        public String getVirtId() {
            return virtId;
        }

        public void setVirtId(String virtId) {
            this.virtId = virtId;
        }

        public int getDelay1() {
            return delay1;
        }

        public void setDelay1(int delay1) {
            this.delay1 = delay1;
        }

        public int getDelay2() {
            return delay2;
        }

        public void setDelay2(int delay2) {
            this.delay2 = delay2;
        }

        public int getDelay3() {
            return delay3;
        }

        public void setDelay3(int delay3) {
            this.delay3 = delay3;
        }

        @Override
        public String toString() {
            // virtId is quoted, so when unset it prints as 'null'; the delays print as plain
            // numbers.
            return "DataBean{" + "virtId='" + virtId + '\''
                + ", delay1=" + delay1
                + ", delay2=" + delay2
                + ", delay3=" + delay3
                + '}';
        }
    }
}
