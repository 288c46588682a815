package com.dalritec.social.view.main

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * HomeFragment's item animator: added rows animate in, while a changed row is rebound in place
 * without the change cross-fade (the feed rebinds rows often while their text is typed out).
 */
class NoChangeItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
