/*
 * Carries the TranslateMsgEntry type so Gson can parse translation responses.
 */
package com.dalritec.social.view.topic

import com.google.gson.reflect.TypeToken
import com.dalritec.social.entry.TranslateMsgEntry

class TranslateMsgTypeToken: TypeToken<TranslateMsgEntry>() {
}
