-- Upgrade der Archivtabellen von Version 2 auf 3 (SQL Server): gelöschte Fahrzeuge.
-- Die Versionszeile in dbo.settings schreibt der Service selbst.
CREATE TABLE dbo.deleted_vehicles (
	id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
	client_id INT NOT NULL,
	vin NVARCHAR(255),
	create_time DATETIME2 NOT NULL,
	change_time DATETIME2 NOT NULL
);
