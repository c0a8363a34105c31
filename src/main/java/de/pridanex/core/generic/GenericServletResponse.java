package de.pridanex.core.generic;

import de.pridanex.central.shared.generic.EncapsulateedCentralJSONData;

/**
 * Das Interface für alle Antworten von {@link GenericServlet} Implementierungen
 * 
 */
public interface GenericServletResponse extends EncapsulateedCentralJSONData, de.bravania.shared.communication.generic.GenericServletResponse{

	
}
