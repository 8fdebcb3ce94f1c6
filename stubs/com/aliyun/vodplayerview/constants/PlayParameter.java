// Stand-in for the Aliyun player view's PlayParameter: the URL the app last chose to play.
package com.aliyun.vodplayerview.constants;

public class PlayParameter {

    public static String PLAY_PARAM_URL = "";
}
