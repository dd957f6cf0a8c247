/*
 * One method taking any object, so the caller and the game side must agree on its type.
 */
package com.zendera.module_base.listener;

/**
 * Hands a result back to the game side.
 */
public interface GameCallBack {
    void callBack(Object object);
}
