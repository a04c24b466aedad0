// Stand-in for JsBridge 1.0.4 BridgeHandler (com.github.lzyzsd:jsbridge); the code only passes a DefaultHandler, so no members.
package com.github.lzyzsd.jsbridge;

/**
 * No members here; JsBridge declares a handler method taking data and a callback.
 */
public interface BridgeHandler {
}
