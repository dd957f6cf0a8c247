// Stand-in for Tencent X5's SslError: the failing page's address.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    String getUrl();
}
