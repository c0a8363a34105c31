/*
 * Maps one invoice position row. Its key is the three header key fields plus positionsart1 and
 * positionsnummer, held in MirrorInvoicePositionId. getId and setId convert between those five
 * fields and the id object.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Gespiegelte Rechnungsposition des DMS.
 */
@Entity
@Table(name = "mirror_invoice_position")
@IdClass(MirrorInvoicePositionId.class)
public class MirrorInvoicePosition {

	@Id
	private short firma;

	@Id
	private int nummer;

	@Id
	@Temporal(TemporalType.DATE)
	private Date datum;

	@Id
	private char positionsart1;

	@Id
	private int positionsnummer;

	private String text;

	private BigDecimal betrag;

	public MirrorInvoicePosition() {
	}

	/**
	 * Builds a new id object on every call, so changing the returned object does not change this
	 * entity; use setId for that.
	 */
	public MirrorInvoicePositionId getId() {
		return new MirrorInvoicePositionId(firma, nummer, datum, positionsart1, positionsnummer);
	}

	/**
	 * Throws NullPointerException if id is null. Otherwise it overwrites all five key fields.
	 */
	public void setId(MirrorInvoicePositionId id) {
		this.firma = id.getFirma();
		this.nummer = id.getNummer();
		this.datum = id.getDatum();
		this.positionsart1 = id.getPositionsart1();
		this.positionsnummer = id.getPositionsnummer();
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBetrag(BigDecimal betrag) {
		this.betrag = betrag;
	}
}
