/*
 * Protocols selectable through the JSON protocol field, matched in any letter case.
 */
package de.pridanex.core.microservices.filetransfer;

public enum Protocol {
	FTP, FTPS, SFTP
}
