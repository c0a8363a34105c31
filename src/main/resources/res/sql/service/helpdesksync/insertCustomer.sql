INSERT INTO fernausoft.customer (`number`, customer_type_id, address_id, characteristic_id, group_id, ctime, createdby, changetime, changedby)
VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
