// Replacement for SmartRefreshLayout 1.x's RefreshLayout interface: the type its listeners are handed.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares nothing, unlike the library's interface, which carries finishRefresh and its kin.
 */
public interface RefreshLayout {
}
