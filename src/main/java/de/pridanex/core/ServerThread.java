/*
 * Thread subclass whose constructors pass the name and task straight to Thread and add nothing
 * else.
 */
package de.pridanex.core;

/**
 * Thread des Servers.
 */
public class ServerThread extends Thread {

	public ServerThread() {
		super();
	}

	public ServerThread(String name) {
		super(name);
	}

	public ServerThread(Runnable runnable, String name) {
		super(runnable, name);
	}
}
