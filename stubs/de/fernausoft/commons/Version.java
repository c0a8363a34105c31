// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons;

import java.util.Arrays;

/** Dotted numeric version such as "9.6.12" or "10.4"; missing parts compare as 0. */
public class Version implements Comparable<Version> {

	private final int[] parts;

	private Version(int[] parts) {
		this.parts = parts;
	}

	/** NumberFormatException for non-numeric parts */
	public static Version parseString(String version) {
		String[] s = version.trim().split("\\.");
		int[] parts = new int[s.length];
		for (int i = 0; i < s.length; i++) parts[i] = Integer.parseInt(s[i]);
		return new Version(parts);
	}

	public int getMajor() {
		return parts[0];
	}

	private int part(int i) {
		return i < parts.length ? parts[i] : 0;
	}

	@Override
	public int compareTo(Version o) {
		for (int i = 0; i < Math.max(parts.length, o.parts.length); i++) {
			int c = Integer.compare(part(i), o.part(i));
			if (c != 0) return c;
		}
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Version && compareTo((Version) o) == 0;
	}

	@Override
	public int hashCode() {
		int n = parts.length;
		while (n > 1 && parts[n - 1] == 0) n--;
		return Arrays.hashCode(Arrays.copyOf(parts, n));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int p : parts) sb.append(sb.length() > 0 ? "." : "").append(p);
		return sb.toString();
	}
}
