package de.pridanex.core.update;

/**
 * Wird über Beginn und Ende eines Updateprozesses informiert
 */
public interface UpdateListener {

	void updateProcessStared(UpdateEvent evt);

	void updateProcessFinished(UpdateEvent evt);

	public static class UpdateEvent {

		private final boolean automatic;
		private final boolean finished;

		/**
		 * @param automatic automatisch (Cron/Start) statt manuell über das Update-Protokoll gestartet
		 * @param finished der Prozess wurde erfolgreich abgeschlossen
		 */
		public UpdateEvent(boolean automatic, boolean finished) {
			this.automatic = automatic;
			this.finished = finished;
		}

		public boolean isAutomatic() {
			return automatic;
		}

		public boolean isFinished() {
			return finished;
		}
	}
}
