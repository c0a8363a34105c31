SELECT c.id, c.`number`, c.customer_type_id, c.address_id, c.characteristic_id, c.group_id, c.ctime, c.createdby, c.changetime, c.changedby,
 a.id, a.salutation_id, a.name1, a.name2, a.salutation_letter_id, a.salutation_letter_name, a.street, a.zip, a.city, a.country,
 a.phone, a.phone_private, a.phone_other, a.mobile, a.fax, a.fax_other, a.email
FROM fernausoft.customer c JOIN fernausoft.address a ON a.id = c.address_id
WHERE c.changetime >= ?
