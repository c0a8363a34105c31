INSERT INTO otrs.customer_user (login, email, customer_id, pw_salt, pw, first_name, last_name, phone, fax, mobile, street, zip, city, country, comments,
 valid_id, create_time, create_by, change_time, change_by)
VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
