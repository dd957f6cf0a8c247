package com.dranero.sspsdk.callback;

/** Video events of a GDT video express ad; handed to its view, which no network of this build calls. */
public interface EAdNativeExpressMediaListener {
}
