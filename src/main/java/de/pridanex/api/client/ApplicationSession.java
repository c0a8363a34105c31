package de.pridanex.api.client;

import de.bravania.shared.dto.ApplicationSessionDto;
import de.bravania.shared.dto.FileHandleDto;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * Eine gestartete Anwendung einer LoginSession mit den von ihr geöffneten Dateien
 */
public interface ApplicationSession extends Serializable {

	public int getApplicationId();

	public int getApplicationSessionId();

	public Date getStartTime();

	public ApplicationSessionDto getApplicationSessionInfo();

	public Collection<FileHandleDto> getFileHandles();

	public FileHandleDto addFileHandle(int handle, String file, int openMode, boolean withLock);

	/**
	 * @return der FileHandle oder null
	 */
	public FileHandleDto findFileHandle(int handle);

	/**
	 * @return der entfernte FileHandle oder null
	 */
	public FileHandleDto removeFileHandle(int handle);
}
