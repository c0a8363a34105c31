package de.pridanex.api.comm.endpoint.message;

/**
 * Die Daten eines eingehenden Aufrufs
 */
public class InflowMessage {

	private final byte[] data;

	public InflowMessage(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
