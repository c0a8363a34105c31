-- Systemtabellen des Servers (Version 28)

CREATE TABLE srv_property (
	plugin VARCHAR NOT NULL DEFAULT '',
	property_key VARCHAR NOT NULL,
	property_value TEXT,
	lastchange TIMESTAMP,
	PRIMARY KEY (plugin, property_key)
);

CREATE TABLE clt_property (
	id SERIAL PRIMARY KEY,
	username VARCHAR NOT NULL,
	firma INTEGER NOT NULL,
	hostname VARCHAR,
	property_module VARCHAR NOT NULL,
	property_key VARCHAR NOT NULL,
	property_value TEXT,
	lastchange TIMESTAMP
);
CREATE INDEX clt_property_lookup ON clt_property (username, firma, property_module, property_key);

CREATE TABLE sms_preset_group (
	id SERIAL PRIMARY KEY,
	company_code INTEGER NOT NULL,
	name VARCHAR NOT NULL,
	create_time TIMESTAMP NOT NULL,
	create_by VARCHAR,
	change_time TIMESTAMP NOT NULL,
	change_by VARCHAR
);

CREATE TABLE sms_preset_entry (
	id SERIAL PRIMARY KEY,
	sms_preset_group_id INTEGER NOT NULL REFERENCES sms_preset_group (id) ON DELETE CASCADE,
	text TEXT NOT NULL,
	create_time TIMESTAMP NOT NULL,
	create_by VARCHAR,
	change_time TIMESTAMP NOT NULL,
	change_by VARCHAR
);

CREATE TABLE mitarbeiter (
	id INTEGER PRIMARY KEY,
	company_code INTEGER NOT NULL,
	personnel_number INTEGER,
	full_name VARCHAR,
	sex VARCHAR,
	entry_date DATE,
	exit_date DATE,
	birthday DATE,
	street VARCHAR,
	zip VARCHAR,
	city VARCHAR,
	email_work VARCHAR,
	email_private VARCHAR,
	phone_fixed_work VARCHAR,
	phone_fixed_private VARCHAR,
	phone_mobile_work VARCHAR,
	phone_mobile_private VARCHAR,
	phone_fax_work VARCHAR,
	phone_fax_private VARCHAR,
	field_order_acceptor_active BOOLEAN NOT NULL DEFAULT FALSE,
	field_sales_active BOOLEAN NOT NULL DEFAULT FALSE,
	field_mechanic_active BOOLEAN NOT NULL DEFAULT FALSE,
	login_user_short VARCHAR,
	login_password VARCHAR,
	login_admin BOOLEAN NOT NULL DEFAULT FALSE,
	valid BOOLEAN NOT NULL DEFAULT TRUE,
	create_time TIMESTAMP,
	create_by VARCHAR,
	change_time TIMESTAMP,
	change_by VARCHAR,
	last_login TIMESTAMP,
	manufacturer_ford_cds_id VARCHAR
);
CREATE INDEX mitarbeiter_company ON mitarbeiter (company_code, login_user_short);

CREATE TABLE file_status_codes (
	id SERIAL PRIMARY KEY,
	entrytime TIMESTAMP NOT NULL,
	client_uuid VARCHAR(36) NOT NULL,
	hostname VARCHAR(50),
	ipv4 VARCHAR,
	ipv6 VARCHAR,
	mitarbeiter_id INTEGER,
	dmsuser VARCHAR(5),
	firma INTEGER,
	application_id INTEGER,
	status_a VARCHAR NOT NULL,
	status_b VARCHAR,
	datei VARCHAR NOT NULL,
	programm VARCHAR(50)
);

CREATE TABLE message (
	id SERIAL PRIMARY KEY,
	owner INTEGER NOT NULL,
	sender INTEGER,
	sender_name VARCHAR,
	type INTEGER NOT NULL,
	title VARCHAR(100),
	message TEXT NOT NULL,
	send_time TIMESTAMP NOT NULL,
	receive_time TIMESTAMP,
	seen_time TIMESTAMP
);
CREATE INDEX message_owner ON message (owner);
CREATE INDEX message_sender ON message (sender);

CREATE TABLE file_data (
	id SERIAL PRIMARY KEY,
	data BYTEA,
	length BIGINT NOT NULL,
	name VARCHAR NOT NULL,
	media_type VARCHAR,
	previous_id INTEGER,
	file_time TIMESTAMP NOT NULL,
	change_time TIMESTAMP NOT NULL,
	change_by INTEGER
);

CREATE TABLE file_header (
	id SERIAL PRIMARY KEY,
	plugin VARCHAR NOT NULL DEFAULT '',
	file_data_id INTEGER NOT NULL,
	create_file_data_id INTEGER NOT NULL,
	create_time TIMESTAMP NOT NULL,
	create_by INTEGER,
	enable_compression BOOLEAN NOT NULL DEFAULT FALSE,
	enable_version_control BOOLEAN NOT NULL DEFAULT FALSE,
	auto_delete_time TIMESTAMP,
	company_code INTEGER
);

CREATE TABLE file_metadata (
	id SERIAL PRIMARY KEY,
	file_header_id INTEGER NOT NULL REFERENCES file_header (id) ON DELETE CASCADE,
	file_reference VARCHAR,
	direction INTEGER NOT NULL,
	process_id INTEGER,
	trace_file BOOLEAN NOT NULL DEFAULT FALSE,
	error_file BOOLEAN NOT NULL DEFAULT FALSE,
	description TEXT,
	archive_file BOOLEAN NOT NULL DEFAULT FALSE
);
CREATE INDEX file_metadata_header ON file_metadata (file_header_id);

CREATE TABLE file_metadata_tag (
	id SERIAL PRIMARY KEY,
	name VARCHAR NOT NULL UNIQUE
);

CREATE TABLE file_metadata_tag_file_metadata (
	file_metadata_id INTEGER NOT NULL REFERENCES file_metadata (id) ON DELETE CASCADE,
	file_metadata_tag_id INTEGER NOT NULL REFERENCES file_metadata_tag (id) ON DELETE CASCADE,
	PRIMARY KEY (file_metadata_id, file_metadata_tag_id)
);

CREATE TABLE print_job (
	id SERIAL PRIMARY KEY,
	firma INTEGER,
	mitarbeiter_id INTEGER,
	client_uuid VARCHAR(36),
	print_variation INTEGER NOT NULL,
	post_processing INTEGER NOT NULL,
	printer_name VARCHAR NOT NULL,
	automatic_print BOOLEAN NOT NULL,
	document_number VARCHAR,
	document_type INTEGER NOT NULL,
	document_part VARCHAR,
	customer_number VARCHAR,
	customer_mail_address VARCHAR,
	programm VARCHAR,
	cobol_params TEXT NOT NULL,
	status INTEGER NOT NULL,
	active BOOLEAN NOT NULL,
	success BOOLEAN,
	last_message TEXT,
	file_1_id INTEGER,
	file_2_id INTEGER,
	file_3_id INTEGER,
	file_4_id INTEGER,
	file_5_id INTEGER,
	create_time TIMESTAMP NOT NULL,
	change_time TIMESTAMP NOT NULL
);

INSERT INTO srv_property (plugin, property_key, property_value, lastchange) VALUES ('', 'db_version', '28', NOW());
