/*
 * Maps one invoice header row keyed by firma, nummer and datum through MirrorInvoiceHeaderId. An
 * instance is built from such an id and then filled through setters only.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Gespiegelter Rechnungskopf des DMS (Auftragsnummer und Auftragsdatum je Firma).
 */
@Entity
@Table(name = "mirror_invoice_header")
@IdClass(MirrorInvoiceHeaderId.class)
public class MirrorInvoiceHeader {

	@Id
	private short firma;

	@Id
	private int nummer;

	/**
	 * A DATE column, while the id class compares it by milliseconds. A Date that carries a time of
	 * day therefore does not match the same day at midnight.
	 */
	@Id
	@Temporal(TemporalType.DATE)
	private Date datum;

	@Column(name = "rechnungs_datum")
	@Temporal(TemporalType.DATE)
	private Date rechnungsDatum;

	private Integer kdnr;

	private BigDecimal betrag;

	public MirrorInvoiceHeader() {
	}

	public MirrorInvoiceHeader(MirrorInvoiceHeaderId id) {
		this.firma = id.getFirma();
		this.nummer = id.getNummer();
		this.datum = id.getDatum();
	}

	public void setRechnungsDatum(Date rechnungsDatum) {
		this.rechnungsDatum = rechnungsDatum;
	}

	public void setKdnr(Integer kdnr) {
		this.kdnr = kdnr;
	}

	public void setBetrag(BigDecimal betrag) {
		this.betrag = betrag;
	}
}
