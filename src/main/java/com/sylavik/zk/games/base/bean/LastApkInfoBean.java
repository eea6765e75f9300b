/*
 * Gson target of the latest-APK answer: the envelope's code and message wrap the version number
 * and name, release notes, force flag, file path and file checksum.
 */
package com.sylavik.zk.games.base.bean;

/**
 * Latest published APK (apk/public/selectLastApk).
 */
public class LastApkInfoBean {
    private Integer code;
    private String msg;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is a boxed Integer, so a missing versionCode is null, and comparing it to the
         * installed version needs a null check first.
         */
        private Integer versionCode;
        private String versionName;
        private String description;
        /** "0" is a forced update (no cancel button). */
        private String isForce;
        /** Path of the APK on the file host. */
        private String filePath;
        /**
         * The checksum of the APK file is kept as the text the server sends.
         */
        private String fileMd5;

        public Integer getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDescription() {
            return description;
        }

        public String getIsForce() {
            return isForce;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFileMd5() {
            return fileMd5;
        }
    }
}
