/*
 * Holds one started application's id, a session id drawn from a process-wide counter, its start
 * time and its open files by handle. The file-handle methods synchronize on the instance, so
 * handles can be added, found and removed from several threads. getApplicationSessionInfo copies
 * only the id, session id and start time into a DTO.
 */
package de.pridanex.core.client;

import de.pridanex.api.client.ApplicationSession;
import de.bravania.shared.dto.ApplicationSessionDto;
import de.bravania.shared.dto.FileHandleDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Eine gestartete Anwendung; die ID wird fortlaufend vergeben
 */
class ApplicationSessionImpl implements ApplicationSession {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances and starting at zero, so incrementAndGet hands out 1, 2, 3 and so
	 * on, distinct even for concurrent constructors.
	 */
	private static final AtomicInteger nextApplicationSessionId = new AtomicInteger();

	private int applicationId;
	private int applicationSessionId;
	private Date startTime;
	/** geöffnete Dateien nach Handle */
	private Map<Integer, FileHandleDto> fileHandles = new LinkedHashMap<>();

	ApplicationSessionImpl(int applicationId) {
		this.applicationId = applicationId;
		this.applicationSessionId = nextApplicationSessionId.incrementAndGet();
		this.startTime = new Date();
	}

	@Override
	public int getApplicationId() {
		return applicationId;
	}

	@Override
	public int getApplicationSessionId() {
		return applicationSessionId;
	}

	@Override
	public Date getStartTime() {
		return startTime;
	}

	@Override
	public ApplicationSessionDto getApplicationSessionInfo() {
		ApplicationSessionDto info = new ApplicationSessionDto();
		info.setApplicationId(applicationId);
		info.setApplicationSessionId(applicationSessionId);
		info.setStartTime(startTime);
		return info;
	}

	@Override
	public synchronized Collection<FileHandleDto> getFileHandles() {
		// Copied under the lock so callers can iterate while handles are added or removed. The
		// order is the order in which handles were first added.
		return new ArrayList<>(fileHandles.values());
	}

	@Override
	public synchronized FileHandleDto addFileHandle(int handle, String file, int openMode, boolean withLock) {
		FileHandleDto fileHandle = new FileHandleDto(handle, file, openMode, withLock);
		// An existing entry with the same handle is replaced but keeps its place in the order.
		fileHandles.put(handle, fileHandle);
		return fileHandle;
	}

	@Override
	public synchronized FileHandleDto findFileHandle(int handle) {
		return fileHandles.get(handle);
	}

	@Override
	public synchronized FileHandleDto removeFileHandle(int handle) {
		return fileHandles.remove(handle);
	}

	@Override
	public String toString() {
		return "Anwendung " + applicationId + " (Sitzung " + applicationSessionId + ", gestartet " + startTime + ")";
	}
}
