/*
 * Transfer mode for FTP uploads; SimpleFileUploadParameter uses BINARY when file-type is absent.
 */
package de.pridanex.core.microservices.filetransfer;

public enum FTPFileType {
	BINARY, ASCII
}
