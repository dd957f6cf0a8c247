// Stand-in for Tencent X5's SslError: the TLS failure of a page (the app reads nothing from it).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
