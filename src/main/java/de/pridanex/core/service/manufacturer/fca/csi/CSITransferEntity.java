/*
 * Serializable entry pairing a file name with the full file content as text. Both fields are final
 * and set only by the constructor.
 */
package de.pridanex.core.service.manufacturer.fca.csi;

import java.io.Serializable;

/**
 * Eine CSI-Datei im Spooler "csi": Dateiname und Inhalt
 */
public class CSITransferEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String fileName;
    private final String fileData;

    public CSITransferEntity(String fileName, String fileData) {
        this.fileName = fileName;
        this.fileData = fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileData() {
        return fileData;
    }
}
