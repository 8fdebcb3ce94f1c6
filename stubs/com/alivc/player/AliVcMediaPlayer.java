// Stand-in for the Aliyun SDK's AliVcMediaPlayer: the app only declares a field of this type.
package com.alivc.player;

public class AliVcMediaPlayer {
}
