package de.pridanex.core.service.manufacturer.fca;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;

/**
 * Konstanten und Konfigurationsschlüssel der FCA-Schnittstellen
 */
public interface FCAConstants extends AbstractServiceConfigurationParameter {

    /**
     * Applikationen am DDU-Server. USER steht für die Übergabe an einen Benutzer.
     */
    public enum Application {
        DDUWEB, EPLUS, ESIGI, USER
    }

    /**
     * Verzeichnistypen für dir(); klein geschrieben an DDU übergeben
     */
    public enum DDUDirTypes {
        DOWNLOADABLE, UPLOADED
    }

    /**
     * Benutzer am DDU-Server
     */
    @Parameter
    public String DDU_USER = "ddu.user";

    /**
     * Passwort am DDU-Server. Ein von DDU gemeldeter Passwortwechsel wird hier gespeichert.
     */
    @Parameter
    public String DDU_PASS = "ddu.pass";

    /**
     * SINCOM-Code des Händlers
     */
    @Parameter
    public String SINCOM = "sincom";

    /**
     * Adresse des DDU-Connect-Dienstes (Anmeldung)
     */
    @Parameter(defaultValue = "http://localhost/ddu/connect")
    public String DDU_CONNECT_ADDRESS = "ddu.connect.address";

    /**
     * Adresse des DDU-Dienstes für Verzeichnis, Up- und Download
     */
    @Parameter(defaultValue = "http://localhost/ddu/aut")
    public String DDU_AUT_ADDRESS = "ddu.aut.address";

    /**
     * Kommagetrennte DDU-Dateinamen, die ohne Verarbeitung mit Zeitstempel für das DMS abgelegt werden
     */
    @Parameter
    public String DDU_MISC_FILES = "ddu.misc-files";
}
