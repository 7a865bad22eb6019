/*
 * Single callback carrying an integer result code and message to the game.
 */
package com.calnelor.platform;

/**
 * 平台回调给游戏的监听
 */
public interface PlatformSdkListener {
    void onCallBack(int code, String msg);
}
