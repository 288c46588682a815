package com.dalritec.social.view.main.fragment

import android.view.View

// Handler used in initEvent that ignores the event.
internal val ignoreUserLoadEnd: (View, Int) -> Unit = { _, _ ->
}
