package com.bratatia.car.model

import com.bratatia.car.helper.AppState

/** Id of the newest message the member has seen (sent with Account.info). */
val lastMsgId: Int
    get() = AppState.prefs().getInt("last_msg_id", 0)

fun saveLastMsgId(id: Int) {
    AppState.prefs().edit().putInt("last_msg_id", id).apply()
}
