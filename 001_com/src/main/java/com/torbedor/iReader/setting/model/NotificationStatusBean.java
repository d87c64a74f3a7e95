package com.torbedor.iReader.setting.model;

/** One message-notification switch as the server keeps it: its type and its status (1 on, 0 off). */
public class NotificationStatusBean {
    private String type;
    private int status;

    public NotificationStatusBean(String type, int status) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
