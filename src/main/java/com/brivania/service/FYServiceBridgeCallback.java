/*
 * One call per result: a name that says which result, plus its JSON text.
 */
package com.brivania.service;

/**
 * How a game engine's bridge gets a named result back, as JSON text.
 */
public interface FYServiceBridgeCallback {

	void callback(String name, String json);
}
