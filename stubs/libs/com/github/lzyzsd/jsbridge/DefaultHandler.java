// Stand-in for JsBridge 1.0.4 DefaultHandler (com.github.lzyzsd:jsbridge).
package com.github.lzyzsd.jsbridge;

/**
 * Does nothing here; JsBridge's version answers each message with a fixed reply.
 */
public class DefaultHandler implements BridgeHandler {
}
