package smb.z.user.history

import smb.z.user.profile.bean.UserInfoAbout

/**
 * One watched album of the history list: the server sends the same record as the profile's last
 * watched album (album_info, serial_number, updated_at...).
 */
typealias HistoryInfo = UserInfoAbout.History
