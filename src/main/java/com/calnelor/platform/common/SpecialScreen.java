package com.calnelor.platform.common;

/**
 * 渠道的特殊屏幕信息（刘海屏等）
 */
public class SpecialScreen {
}
