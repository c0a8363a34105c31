UPDATE otrs.customer_company cc JOIN otrs.customer_user cu ON cu.customer_id = cc.customer_id
SET cc.name = ?, cc.street = ?, cc.zip = ?, cc.city = ?, cc.country = ?, cc.url = ?, cc.comments = ?, cc.valid_id = ?,
 cc.create_time = ?, cc.create_by = ?, cc.change_time = ?, cc.change_by = ?,
 cu.email = ?, cu.first_name = ?, cu.last_name = ?, cu.phone = ?, cu.fax = ?, cu.mobile = ?,
 cu.create_time = ?, cu.create_by = ?, cu.change_time = ?, cu.change_by = ?
WHERE cc.customer_id = ? AND cu.login = ?
