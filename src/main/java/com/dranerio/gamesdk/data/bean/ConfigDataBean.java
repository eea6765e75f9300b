/*
 * Pairs a configuration URL with its key settings through plain getters and setters.
 */
package com.dranerio.gamesdk.data.bean;

/**
 * One gamepad configuration (event 32).
 */
public class ConfigDataBean {
    private String configUrl;
    /**
     * Null until set, so code that reads getEventBean must check it before asking for key values.
     */
    private KeyEventBean eventBean;

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public KeyEventBean getEventBean() {
        return eventBean;
    }

    public void setEventBean(KeyEventBean eventBean) {
        this.eventBean = eventBean;
    }
}
