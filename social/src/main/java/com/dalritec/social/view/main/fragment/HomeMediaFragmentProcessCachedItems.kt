package com.dalritec.social.view.main.fragment

import kotlinx.coroutines.CoroutineScope

// Coroutine body started from initEvent that works through the fragment's cached items.
internal fun HomeMediaFragment.processCachedItemsBlock(): suspend CoroutineScope.() -> Unit = {
    processCachedItems()
}
