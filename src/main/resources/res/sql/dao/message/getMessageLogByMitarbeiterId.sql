SELECT id, owner, sender, sender_name, type, title, message, send_time, receive_time, seen_time FROM {tbl:message}
WHERE (owner = ? OR sender = ?) AND id < ?
ORDER BY id DESC
LIMIT ?
