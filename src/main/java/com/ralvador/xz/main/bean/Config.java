package com.ralvador.xz.main.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any field change breaks reading older serialized copies.
 */
public class Config implements Serializable{
    public int isWifiView;
    public int isWifiDownload;
}
