UPDATE fernausoft.customer c JOIN fernausoft.address a ON a.id = c.address_id
SET c.customer_type_id = ?, c.characteristic_id = ?, c.changetime = ?, c.changedby = ?,
 a.salutation_id = ?, a.name1 = ?, a.name2 = ?, a.salutation_letter_id = ?, a.salutation_letter_name = ?, a.street = ?, a.zip = ?, a.city = ?, a.country = ?,
 a.phone = ?, a.phone_private = ?, a.phone_other = ?, a.mobile = ?, a.fax = ?, a.fax_other = ?, a.email = ?
WHERE c.`number` = ?
