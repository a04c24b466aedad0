// Stand-in for SmartRefreshLayout 1.1.x RefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout); the code only names the type, so no members.
package com.scwang.smartrefresh.layout.api;

/**
 * No members here; the library's interface declares the finish and enable methods.
 */
public interface RefreshLayout {
}
