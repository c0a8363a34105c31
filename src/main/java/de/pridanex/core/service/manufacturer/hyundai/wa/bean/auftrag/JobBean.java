/*
 * Holds one job of a repair order, identified by a number and a name, together with its labour
 * lines and part lines. serialize writes the job line first and then each child line. It hands the
 * job number to each child because the child beans do not store it.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag;

import de.pridanex.core.utils.Utils;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class JobBean {

	private int nr;
	private String name;
	
	/**
	 * Needs at least two entries after offset. The number column must parse as an int, or
	 * NumberFormatException is thrown.
	 */
	public static JobBean parse(String[] data, int offset) {
		if (data.length - offset < 2) {
			throw new IllegalArgumentException("Die Daten entsprechen nicht dem erwarteten Format");
		}
		JobBean item = new JobBean();
		int col = offset;
	
		item.nr = Integer.parseInt(data[col++].trim());
		item.name = data[col++].trim();
		return item;
	}
	
	/**
	 * Both lists are initialised here, so beans built by parse and by the public constructor both
	 * start with empty lists.
	 */
	private List<ArbeitswertBean> arbeitswerte = new ArrayList<ArbeitswertBean>();
	private List<TeilBean> teile = new ArrayList<TeilBean>();

	private JobBean() { // for parse
	}

	public JobBean(int nr, String name) {
		this.nr = nr;
		this.name = name;
	}

	public int getNr() {
		return nr;
	}

	public void setNr(int position) {
		this.nr = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ArbeitswertBean> getArbeitswerte() {
		return arbeitswerte;
	}

	public void addArbeitswert(ArbeitswertBean arbeitswert) {
		arbeitswerte.add(arbeitswert);
	}

	public List<TeilBean> getTeile() {
		return teile;
	}

	public void addTeil(TeilBean teil) {
		teile.add(teil);
	}

	public void serialize(Writer out) throws IOException {
		String daten[] = {
				"JOB",
				nr+"",
				Utils.getStringOrDefault(name,"")
				}; 
		out.write(Utils.joinArray("|", (Object[]) daten));
		out.write("\r\n");
		// Labour lines are written before part lines, each in the order they were added, and every
		// line is tagged with this job's nr.
		for (ArbeitswertBean aw : arbeitswerte) {
			aw.serialize(out, nr);
		}
		for (TeilBean teil : teile) {
			teil.serialize(out, nr);
		}
	}
	
}
