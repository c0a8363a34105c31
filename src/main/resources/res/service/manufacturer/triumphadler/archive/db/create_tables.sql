-- Archivtabellen (Version 3) und Upsert-Prozeduren für den TA-Archivexport (SQL Server).
-- Die Versionszeile in dbo.settings schreibt der Service selbst.
CREATE TABLE dbo.settings (
	name NVARCHAR(100) NOT NULL PRIMARY KEY,
	value NVARCHAR(1000)
);

CREATE TABLE dbo.customer (
	id INT NOT NULL PRIMARY KEY,
	client_id INT NOT NULL,
	customer_number INT NOT NULL,
	customer_type INT NOT NULL,
	search_term NVARCHAR(255),
	name1 NVARCHAR(255),
	name2 NVARCHAR(255),
	street NVARCHAR(255),
	zip_city NVARCHAR(255),
	city NVARCHAR(255),
	create_time DATETIME2 NOT NULL,
	change_time DATETIME2 NOT NULL
);

CREATE TABLE dbo.prospect (
	id INT NOT NULL PRIMARY KEY,
	client_id INT NOT NULL,
	prospect_number INT NOT NULL,
	prospect_type INT NOT NULL,
	search_term NVARCHAR(255),
	name1 NVARCHAR(255),
	name2 NVARCHAR(255),
	street NVARCHAR(255),
	zip NVARCHAR(255),
	city NVARCHAR(255),
	create_time DATETIME2 NOT NULL,
	change_time DATETIME2 NOT NULL
);

CREATE TABLE dbo.customer_vehicle (
	id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
	client_id INT NOT NULL,
	vin NVARCHAR(50),
	license_plate NVARCHAR(50),
	customer_number INT NOT NULL,
	order_number NVARCHAR(50),
	manufacturer NVARCHAR(255),
	type_designation NVARCHAR(255),
	create_time DATETIME2 NOT NULL,
	change_time DATETIME2 NOT NULL
);

CREATE TABLE dbo.sales_vehicle (
	id INT NOT NULL PRIMARY KEY,
	client_id INT NOT NULL,
	vin NVARCHAR(50),
	license_plate NVARCHAR(50),
	order_number NVARCHAR(50),
	manufacturer NVARCHAR(255),
	type_designation NVARCHAR(255),
	create_time DATETIME2 NOT NULL,
	change_time DATETIME2 NOT NULL
);

CREATE TABLE dbo.deleted_vehicles (
	id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
	client_id INT NOT NULL,
	vin NVARCHAR(255),
	create_time DATETIME2 NOT NULL,
	change_time DATETIME2 NOT NULL
);
GO
CREATE PROCEDURE dbo.customer_upsert @id INT, @client_id INT, @customer_number INT, @customer_type INT, @search_term NVARCHAR(255),
	@name1 NVARCHAR(255), @name2 NVARCHAR(255), @street NVARCHAR(255), @zip_city NVARCHAR(255), @city NVARCHAR(255),
	@create_time DATETIME2, @change_time DATETIME2
AS
BEGIN
	SET NOCOUNT ON;
	UPDATE dbo.customer SET client_id = @client_id, customer_number = @customer_number, customer_type = @customer_type, search_term = @search_term,
		name1 = @name1, name2 = @name2, street = @street, zip_city = @zip_city, city = @city, create_time = @create_time, change_time = @change_time
		WHERE id = @id;
	IF @@ROWCOUNT = 0
		INSERT INTO dbo.customer (id, client_id, customer_number, customer_type, search_term, name1, name2, street, zip_city, city, create_time, change_time)
		VALUES (@id, @client_id, @customer_number, @customer_type, @search_term, @name1, @name2, @street, @zip_city, @city, @create_time, @change_time);
END
GO
CREATE PROCEDURE dbo.prospect_upsert @id INT, @client_id INT, @prospect_number INT, @prospect_type INT, @search_term NVARCHAR(255),
	@name1 NVARCHAR(255), @name2 NVARCHAR(255), @street NVARCHAR(255), @zip NVARCHAR(255), @city NVARCHAR(255),
	@create_time DATETIME2, @change_time DATETIME2
AS
BEGIN
	SET NOCOUNT ON;
	UPDATE dbo.prospect SET client_id = @client_id, prospect_number = @prospect_number, prospect_type = @prospect_type, search_term = @search_term,
		name1 = @name1, name2 = @name2, street = @street, zip = @zip, city = @city, create_time = @create_time, change_time = @change_time
		WHERE id = @id;
	IF @@ROWCOUNT = 0
		INSERT INTO dbo.prospect (id, client_id, prospect_number, prospect_type, search_term, name1, name2, street, zip, city, create_time, change_time)
		VALUES (@id, @client_id, @prospect_number, @prospect_type, @search_term, @name1, @name2, @street, @zip, @city, @create_time, @change_time);
END
GO
CREATE PROCEDURE dbo.customer_vehicle_upsert @client_id INT, @vin NVARCHAR(50), @license_plate NVARCHAR(50), @customer_number INT,
	@order_number NVARCHAR(50), @manufacturer NVARCHAR(255), @type_designation NVARCHAR(255), @create_time DATETIME2, @change_time DATETIME2
AS
BEGIN
	SET NOCOUNT ON;
	UPDATE dbo.customer_vehicle SET license_plate = @license_plate, customer_number = @customer_number, order_number = @order_number,
		manufacturer = @manufacturer, type_designation = @type_designation, create_time = @create_time, change_time = @change_time
		WHERE client_id = @client_id AND vin = @vin;
	IF @@ROWCOUNT = 0
		INSERT INTO dbo.customer_vehicle (client_id, vin, license_plate, customer_number, order_number, manufacturer, type_designation, create_time, change_time)
		VALUES (@client_id, @vin, @license_plate, @customer_number, @order_number, @manufacturer, @type_designation, @create_time, @change_time);
END
GO
CREATE PROCEDURE dbo.sales_vehicle_upsert @id INT, @client_id INT, @vin NVARCHAR(50), @license_plate NVARCHAR(50),
	@order_number NVARCHAR(50), @manufacturer NVARCHAR(255), @type_designation NVARCHAR(255), @create_time DATETIME2, @change_time DATETIME2
AS
BEGIN
	SET NOCOUNT ON;
	UPDATE dbo.sales_vehicle SET client_id = @client_id, vin = @vin, license_plate = @license_plate, order_number = @order_number,
		manufacturer = @manufacturer, type_designation = @type_designation, create_time = @create_time, change_time = @change_time
		WHERE id = @id;
	IF @@ROWCOUNT = 0
		INSERT INTO dbo.sales_vehicle (id, client_id, vin, license_plate, order_number, manufacturer, type_designation, create_time, change_time)
		VALUES (@id, @client_id, @vin, @license_plate, @order_number, @manufacturer, @type_designation, @create_time, @change_time);
END
