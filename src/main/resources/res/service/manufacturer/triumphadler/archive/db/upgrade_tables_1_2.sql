-- Upgrade der Archivtabellen von Version 1 auf 2 (SQL Server): Verkaufsfahrzeuge.
-- Die Versionszeile in dbo.settings schreibt der Service selbst.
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
