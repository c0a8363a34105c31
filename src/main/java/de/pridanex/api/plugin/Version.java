/*
 * Holds version numbers in mutable fields; parseString fills only major, minor and the optional
 * revision from text such as "2.5" or "2.5.1", leaving phase, phase level and build at zero.
 * equals and hashCode cover all six fields, while toString prints only the first three, so
 * printing and reparsing drops phase, phase level and build.
 */
package de.pridanex.api.plugin;

/**
 * Versionsangabe (Major.Minor.Revision) mit Phase und Build-Nummer
 */
public class Version {

	private int major;
	private int minor;
	private int revision;
	private int phaseInt;
	private int phaselevel;
	private int build;

	/**
	 * Liest eine Version der Form "X.Y" oder "X.Y.Z"
	 * 
	 * @throws VersionFormatException wenn die Zeichenkette keine Version ist
	 */
	public static Version parseString(String s) {
		// The pattern rejects signs, inner spaces and more than three parts; surrounding
		// whitespace passes because of trim.
		if (s == null || !s.trim().matches("\\d+\\.\\d+(\\.\\d+)?"))
			throw new VersionFormatException("Ungültige Versionsangabe: '" + s + "'");

		String[] parts = s.trim().split("\\.");
		Version version = new Version();
		try {
			version.setMajor(Integer.parseInt(parts[0]));
			version.setMinor(Integer.parseInt(parts[1]));
			if (parts.length > 2)
				version.setRevision(Integer.parseInt(parts[2]));
		} catch (NumberFormatException e) {
			// Reached when a digit run exceeds the int range, e.g. "99999999999.1", which the
			// pattern still accepts.
			throw new VersionFormatException("Ungültige Versionsangabe: '" + s + "'", e);
		}
		return version;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public int getPhaseInt() {
		return phaseInt;
	}

	public void setPhaseInt(int phaseInt) {
		this.phaseInt = phaseInt;
	}

	public int getPhaselevel() {
		return phaselevel;
	}

	public void setPhaselevel(int phaselevel) {
		this.phaselevel = phaselevel;
	}

	public int getBuild() {
		return build;
	}

	public void setBuild(int build) {
		this.build = build;
	}

	/**
	 * @return "Major.Minor"
	 */
	public String getShortVersion() {
		return major + "." + minor;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Version))
			return false;
		Version v = (Version) obj;
		return major == v.major && minor == v.minor && revision == v.revision && phaseInt == v.phaseInt
				&& phaselevel == v.phaselevel && build == v.build;
	}

	@Override
	public int hashCode() {
		// Combines all six fields with multiplier 31; overflow simply wraps around.
		return ((((major * 31 + minor) * 31 + revision) * 31 + phaseInt) * 31 + phaselevel) * 31 + build;
	}

	/**
	 * @return "Major.Minor.Revision" (lesbar mit {@link #parseString(String)})
	 */
	@Override
	public String toString() {
		// Always three parts: "2.5" parses and prints back as "2.5.0".
		return major + "." + minor + "." + revision;
	}
}
