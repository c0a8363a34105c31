INSERT INTO fernausoft.address (salutation_id, name1, name2, salutation_letter_id, salutation_letter_name, street, zip, city, country,
 phone, phone_private, phone_other, mobile, fax, fax_other, email)
VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
