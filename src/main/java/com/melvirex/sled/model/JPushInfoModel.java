/*
 * Plain mutable bean with getters, setters and no checks. The strings start null and port starts
 * at 0 until set.
 */
package com.melvirex.sled.model;

/**
 * The push registration: the device's cid, the push server's ip and port, and the access token.
 */
public class JPushInfoModel {
    private String cid;
    private String ip;
    /**
     * A plain int; nothing here limits it to the 0 to 65535 range of a socket port.
     */
    private int port;
    private String token;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
