package de.pridanex.core.service.manufacturer.ford.xfi;

/**
 * Status eines {@link TransferData}-Eintrags. Die Datenbank-ID wird in <code>ford_delivery.status</code>
 * und <code>ford_delivery_log.status</code> gespeichert.
 */
public enum TransferStatus {
	CREATED(1),
	QUEUED_TO_SEND(2),
	QUEUED_TO_RESEND(3),
	QUEUED_TO_IMPORT(4),
	QUEUED_TO_REIMPORT(5),
	SUCCESS(6),
	FORD_ERROR(7),
	OTHER_ERROR(8),
	PARSE_ERROR(9),
	IMPORT_OTHER_ERROR(10);

	private final int databaseId;

	private TransferStatus(int databaseId) {
		this.databaseId = databaseId;
	}

	public int getDatabaseId() {
		return databaseId;
	}

	/**
	 * @return der Status zur Datenbank-ID oder <code>null</code>, falls die ID unbekannt ist
	 */
	public static TransferStatus valueOfId(int databaseId) {
		for (TransferStatus status : values()) {
			if (status.databaseId == databaseId) {
				return status;
			}
		}
		return null;
	}
}
