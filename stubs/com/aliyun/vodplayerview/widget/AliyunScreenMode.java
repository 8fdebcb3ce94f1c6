// Stand-in for the Aliyun player view's AliyunScreenMode: small (in page) or full screen.
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small,
    Full
}
