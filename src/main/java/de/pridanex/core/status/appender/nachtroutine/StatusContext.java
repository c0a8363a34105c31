package de.pridanex.core.status.appender.nachtroutine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Zustand der Nachtverarbeitung, wird vom {@link NachtroutineAppender} serialisiert. Der aktuelle Status ist dasselbe
 * Objekt wie der Eintrag seiner Firma in der Status-Map.
 */
public class StatusContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<Integer, StatusData> statusMap = new HashMap<>();
	private StatusData currentStatus;
	/** Es liegen noch nicht übermittelte Änderungen vor */
	private boolean dirty;
	/** Die übergreifende Nachtverarbeitung lief bei der täglichen Meldung noch */
	private boolean stillRunning;

	public void clearAll() {
		statusMap.clear();
		currentStatus = null;
		dirty = false;
		stillRunning = false;
	}

	public StatusData getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(StatusData currentStatus) {
		this.currentStatus = currentStatus;
	}

	public StatusData getStatus(int firma) {
		return statusMap.get(firma);
	}

	public void setPutStatus(int firma, StatusData status) {
		statusMap.put(firma, status);
	}

	public boolean statusMapContainsKey(int firma) {
		return statusMap.containsKey(firma);
	}

	public boolean isStatusMapEmpty() {
		return statusMap.isEmpty();
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isStillRunning() {
		return stillRunning;
	}

	public void setStillRunning(boolean stillRunning) {
		this.stillRunning = stillRunning;
	}
}
