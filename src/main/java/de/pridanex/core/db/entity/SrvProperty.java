/*
 * JPA entity for one row of srv_property. Each row holds a value string and a last-change
 * timestamp. A row is identified by the composite key of plugin and property key, held in an
 * embeddable id class that compares by value.
 */
package de.pridanex.core.db.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Hibernate-Entity der Tabelle srv_property
 */
@Entity
@Table(name = "srv_property")
public class SrvProperty {

	/**
	 * Serializable, with equals and hashCode based on values, as JPA requires of composite id
	 * classes.
	 */
	@Embeddable
	public static class SrvPropertyId implements Serializable {

		private static final long serialVersionUID = 1L;

		@Column(name = "plugin")
		private String plugin;

		@Column(name = "property_key")
		private String propertyKey;

		/**
		 * JPA needs this no-argument constructor to create the id when loading rows; the class has
		 * no setters, so the fields are filled through field access.
		 */
		public SrvPropertyId() {
		}

		public SrvPropertyId(String plugin, String propertyKey) {
			this.plugin = plugin;
			this.propertyKey = propertyKey;
		}

		public String getPlugin() {
			return plugin;
		}

		public String getPropertyKey() {
			return propertyKey;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof SrvPropertyId)) {
				return false;
			}
			SrvPropertyId other = (SrvPropertyId) o;
			// Objects.equals treats two null parts as equal, and hashCode uses the same two
			// fields, which keeps equals and hashCode consistent.
			return Objects.equals(plugin, other.plugin) && Objects.equals(propertyKey, other.propertyKey);
		}

		@Override
		public int hashCode() {
			return Objects.hash(plugin, propertyKey);
		}
	}

	/**
	 * With the id annotation on the field, Hibernate uses field access for this entity's columns.
	 */
	@EmbeddedId
	private SrvPropertyId id;

	@Column(name = "property_value")
	private String propertyValue;

	/**
	 * TIMESTAMP stores the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "lastchange")
	private Date lastchange;

	public SrvPropertyId getId() {
		return id;
	}

	public void setId(SrvPropertyId id) {
		this.id = id;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public Date getLastchange() {
		return lastchange;
	}

	public void setLastchange(Date lastchange) {
		this.lastchange = lastchange;
	}
}
