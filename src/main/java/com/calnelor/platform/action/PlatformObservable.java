package com.calnelor.platform.action;

import java.util.Observable;

/**
 * 行为的被观察者，结果通知给 PlatformObserver
 */
public class PlatformObservable extends Observable {
}
