package com.ralvador.xz.main.bean;

import java.io.Serializable;

/**
 * The Wi-Fi-only switches of the settings screen, 1 on; kept as JSON in preferences (UserLocalData).
 */
public class Config implements Serializable{
    public int isWifiView;
    public int isWifiDownload;
}
