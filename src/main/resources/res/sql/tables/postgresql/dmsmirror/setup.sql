-- Tabellen der DMS-Spiegelung (Version 14)

CREATE TABLE mirror_customer (
	uid INTEGER NOT NULL,
	firma SMALLINT NOT NULL,
	kdnr INTEGER NOT NULL,
	kundentyp CHAR(1),
	kundenart INTEGER,
	kontoart INTEGER,
	kennung INTEGER,
	suchbegriff VARCHAR,
	anrede INTEGER,
	name1 VARCHAR,
	name2 VARCHAR,
	briefanrede INTEGER,
	briefanredename VARCHAR,
	geburtsdatum DATE,
	strasse VARCHAR,
	plz_stadt VARCHAR,
	ort VARCHAR,
	land VARCHAR,
	telefon_privat VARCHAR,
	telefon_geschaeft VARCHAR,
	telefon_mobil VARCHAR,
	fax VARCHAR,
	email VARCHAR,
	blz VARCHAR,
	konto VARCHAR,
	status CHAR(1),
	deleted BOOLEAN NOT NULL DEFAULT FALSE,
	anlage_am TIMESTAMP,
	anlage_durch VARCHAR,
	letzte_aenderung_am TIMESTAMP,
	letzte_aenderung_durch VARCHAR,
	PRIMARY KEY (uid)
);

CREATE TABLE mirror_prospect (
	uid INTEGER NOT NULL,
	firma SMALLINT NOT NULL,
	nr INTEGER NOT NULL,
	kundentyp CHAR(1),
	suchbegriff VARCHAR,
	name1 VARCHAR,
	name2 VARCHAR,
	strasse VARCHAR,
	plz VARCHAR,
	ort VARCHAR,
	land VARCHAR,
	status CHAR(1),
	deleted BOOLEAN NOT NULL DEFAULT FALSE,
	anlage_am TIMESTAMP,
	anlage_durch VARCHAR,
	letzte_aenderung_am TIMESTAMP,
	letzte_aenderung_durch VARCHAR,
	PRIMARY KEY (uid)
);

CREATE TABLE mirror_contact (
	firma SMALLINT NOT NULL,
	ctype SMALLINT NOT NULL,
	nr INTEGER NOT NULL,
	lfdnr INTEGER NOT NULL,
	status CHAR(1),
	bereich VARCHAR,
	name VARCHAR,
	telefon_privat VARCHAR,
	telefon_geschaeft VARCHAR,
	telefon_mobil VARCHAR,
	geburtstag DATE,
	bemerkung VARCHAR,
	email VARCHAR,
	geschlecht CHAR(1),
	PRIMARY KEY (firma, ctype, nr, lfdnr)
);

CREATE TABLE mirror_invoice_header (
	firma SMALLINT NOT NULL,
	nummer INTEGER NOT NULL,
	datum DATE NOT NULL,
	rechnungs_datum DATE,
	kdnr INTEGER,
	betrag NUMERIC,
	PRIMARY KEY (firma, nummer, datum)
);

CREATE TABLE mirror_invoice_position (
	firma SMALLINT NOT NULL,
	nummer INTEGER NOT NULL,
	datum DATE NOT NULL,
	positionsart1 CHAR(1) NOT NULL,
	positionsnummer INTEGER NOT NULL,
	text VARCHAR,
	betrag NUMERIC,
	PRIMARY KEY (firma, nummer, datum, positionsart1, positionsnummer)
);

CREATE TABLE mirror_salutation_address (
	firma SMALLINT NOT NULL,
	id SMALLINT NOT NULL,
	anrede VARCHAR,
	PRIMARY KEY (firma, id)
);

CREATE TABLE mirror_salutation_letter (
	firma SMALLINT NOT NULL,
	id SMALLINT NOT NULL,
	anrede VARCHAR,
	PRIMARY KEY (firma, id)
);

CREATE TABLE mirror_delp (
	firma SMALLINT NOT NULL,
	datum TIMESTAMP NOT NULL,
	lfdnr INTEGER NOT NULL,
	reference_id INTEGER,
	origin VARCHAR,
	comment VARCHAR,
	record VARCHAR,
	kuerzel VARCHAR,
	program VARCHAR,
	additional1 VARCHAR,
	additional2 VARCHAR,
	processed_state SMALLINT,
	processed_log VARCHAR,
	PRIMARY KEY (firma, datum, lfdnr)
);

CREATE TABLE mirror_log (
	id SERIAL PRIMARY KEY,
	company SMALLINT NOT NULL,
	table_name VARCHAR,
	table_pk INTEGER NOT NULL,
	type CHAR(1) NOT NULL,
	log_time TIMESTAMP,
	file_id INTEGER
);

CREATE TABLE mirror_vehicle (
	id INTEGER NOT NULL,
	firma SMALLINT NOT NULL,
	anlage_am TIMESTAMP,
	anlage_durch VARCHAR,
	letzte_aenderung_am TIMESTAMP,
	letzte_aenderung_durch VARCHAR,
	lagerart CHAR(1) NOT NULL,
	anzahl_tueren SMALLINT,
	anzahl_zylinder SMALLINT,
	anzahl_sitze SMALLINT,
	anzahl_gaenge SMALLINT,
	au DATE,
	baujahr DATE,
	bemerkungen VARCHAR,
	bereifung_hinten VARCHAR,
	bereifung_vorn VARCHAR,
	bestellcode VARCHAR,
	bezeichnung1 VARCHAR,
	bezeichnung2 VARCHAR,
	bezeichnung3 VARCHAR,
	bezeichnung4 VARCHAR,
	bezeichnung5 VARCHAR,
	bremssonderuntersuchung DATE,
	briefnummer VARCHAR,
	co2 INTEGER,
	co2_ausserorts INTEGER,
	co2_innerorts INTEGER,
	energieeffizienzklasse VARCHAR,
	erstzulassung DATE,
	fahrzeugart CHAR(1),
	fahrzeugversion VARCHAR,
	farbe VARCHAR,
	farbraster SMALLINT,
	feinstaubplakette CHAR(1),
	folgezulassung DATE,
	frei1 VARCHAR,
	garantie_ende_datum DATE,
	garantie_ende_km INTEGER,
	garantie_text VARCHAR,
	getriebe SMALLINT,
	hersteller VARCHAR,
	herstellercode VARCHAR,
	herstellergarantie_ablauf DATE,
	hu DATE,
	hubraum INTEGER,
	info VARCHAR,
	karosserie VARCHAR,
	kba VARCHAR,
	kdnr INTEGER,
	kennung INTEGER,
	kennung_abgasuntersuchung VARCHAR,
	kennung_modell_arbeitswerte VARCHAR,
	kennzeichen VARCHAR,
	kennzeichen_saisonal BOOLEAN NOT NULL DEFAULT FALSE,
	kennzeichen_saisonal_bis SMALLINT,
	kennzeichen_saisonal_von SMALLINT,
	kraftstoff VARCHAR,
	kw INTEGER,
	leasingablauf_datum DATE,
	leasingablauf_km INTEGER,
	letzter_auftrag_am DATE,
	metallic BOOLEAN NOT NULL DEFAULT FALSE,
	motor VARCHAR,
	motorbezeichnung VARCHAR,
	ngwa_ankaeufer INTEGER,
	ngwa_art CHAR(1),
	ngwa_einkaufspreis NUMERIC,
	ngwa_extras_einkaufspreis NUMERIC,
	ngwa_extras_verkaufspreis NUMERIC,
	ngwa_lieferdatum DATE,
	ngwa_lieferung_rechnungsdatum DATE,
	ngwa_lieferung_rechnungsnummer VARCHAR,
	ngwa_reserviert_am DATE,
	ngwa_reservierung_datum DATE,
	ngwa_standort VARCHAR,
	ngwa_verkaufspreis NUMERIC,
	notzugang VARCHAR,
	ordernummer VARCHAR,
	polster VARCHAR,
	preis_ek NUMERIC,
	preis_vk NUMERIC,
	radiocode VARCHAR,
	rechnungsempfaenger_kundennummer INTEGER,
	rohertrag NUMERIC,
	schadstoffklasse_code VARCHAR,
	schadstoffnorm VARCHAR,
	schluesselnummer VARCHAR,
	schutzbrief_ablauf_datum DATE,
	schutzbrief_ablauf_km INTEGER,
	schutzbrief_nummer VARCHAR,
	schutzbrief_registriernummer VARCHAR,
	tachostand INTEGER,
	tacho_variante SMALLINT NOT NULL,
	typenbezeichnung VARCHAR,
	unfallwagen CHAR(1) NOT NULL,
	verbrauch_ausserorts NUMERIC,
	verbrauch_innerorts NUMERIC,
	verbrauch_kombiniert NUMERIC,
	verkaeufernummer INTEGER,
	verkauf_rechnungsnummer INTEGER,
	verkaufsart VARCHAR,
	verkaufsdatum DATE,
	vin VARCHAR,
	vorbesitzer_anzahl SMALLINT,
	vorbesitzer_kdnr INTEGER,
	vorbesitzer_name VARCHAR,
	deleted BOOLEAN NOT NULL DEFAULT FALSE,
	sales_vehicle_id INTEGER GENERATED ALWAYS AS (id) STORED,
	PRIMARY KEY (id, lagerart)
) PARTITION BY LIST (lagerart);

-- Kundenfahrzeuge und Neu-/Gebrauchtwagen als Partitionen von mirror_vehicle (DROP TABLE mirror_vehicle löscht sie mit)
CREATE TABLE mirror_customer_vehicle PARTITION OF mirror_vehicle FOR VALUES IN ('K');
CREATE TABLE mirror_sales_vehicle PARTITION OF mirror_vehicle DEFAULT;

-- Alte Tabellen, die nur noch beim Abschalten der Spiegelung gelöscht werden
CREATE TABLE mirror_appointment (id INTEGER);
CREATE TABLE mirror_kdnr_vehiclenr_sequence (id INTEGER);

INSERT INTO srv_property (plugin, property_key, property_value, lastchange) VALUES ('', 'mirror.db_version', '14', NOW());
