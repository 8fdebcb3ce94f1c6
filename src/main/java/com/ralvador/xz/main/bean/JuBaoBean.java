package com.ralvador.xz.main.bean;

/**
 * A report reason: its label (data) and the reasonId sent to the server (id).
 */
public class JuBaoBean {
    private String data;
    private String id;

    public JuBaoBean(String data, String id) {
        this.data = data;
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public String getId() {
        return id;
    }
}
