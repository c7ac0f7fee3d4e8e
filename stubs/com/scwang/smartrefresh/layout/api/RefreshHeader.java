// Stand-in for the SmartRefreshLayout library's header type (not served by Maven Central).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
