-- Ford-Tabellen (Schema-Version 13), Spalten nach dem SQL des Ford-Service

-- XFI-Übertragungen (CU, OTC, UVS, RO) der TransferQueue
CREATE TABLE IF NOT EXISTS ford_delivery (
	id serial PRIMARY KEY,
	interface_name varchar(10) NOT NULL,
	process_id integer NOT NULL,
	company_number integer NOT NULL,
	dms_data_file_id integer,
	data_file_id integer,
	response_data_file_id integer,
	dms_import_data_file_id integer,
	exchange_information text,
	status integer NOT NULL,
	create_time timestamp NOT NULL,
	create_by integer NOT NULL,
	sender_dealer_number varchar(15)
);
CREATE INDEX IF NOT EXISTS ford_delivery_interface_status ON ford_delivery (interface_name, status);

CREATE TABLE IF NOT EXISTS ford_delivery_log (
	id serial PRIMARY KEY,
	ford_delivery_id integer NOT NULL REFERENCES ford_delivery (id) ON DELETE CASCADE,
	status integer NOT NULL,
	status_text text,
	status_details text,
	log_time timestamp
);
CREATE INDEX IF NOT EXISTS ford_delivery_log_delivery ON ford_delivery_log (ford_delivery_id);

-- OWS ProcessRepairOrder: status 0 nicht senden, 1 senden, 2/3 in Arbeit, 9 gesendet
CREATE TABLE IF NOT EXISTS ford_ows_pro (
	id serial PRIMARY KEY,
	process_id integer NOT NULL,
	company_number integer NOT NULL,
	bod_data_file_id integer,
	status integer NOT NULL,
	status_text text,
	create_time timestamp NOT NULL,
	create_by integer NOT NULL,
	sender_dealer_number varchar(15),
	send_time timestamp
);

CREATE TABLE IF NOT EXISTS ford_ows_pro_document_id (
	ford_ows_pro_id integer NOT NULL REFERENCES ford_ows_pro (id) ON DELETE CASCADE,
	document_id varchar(50) NOT NULL
);
CREATE INDEX IF NOT EXISTS ford_ows_pro_document_id_document ON ford_ows_pro_document_id (document_id);

-- OWS ServiceProcessingAdvisory: type 1 ClaimStatus, 2 Reconciliation
CREATE TABLE IF NOT EXISTS ford_ows_spa (
	id serial PRIMARY KEY,
	company_number integer NOT NULL,
	process_id integer NOT NULL,
	type integer NOT NULL,
	bod_data_file_id integer,
	process_date date,
	dealer_number varchar(15),
	status integer NOT NULL,
	status_text text,
	create_time timestamp NOT NULL,
	send_time timestamp
);

CREATE TABLE IF NOT EXISTS ford_ows_spa_document_id (
	ford_ows_spa_id integer NOT NULL REFERENCES ford_ows_spa (id) ON DELETE CASCADE,
	document_id varchar(50) NOT NULL
);
