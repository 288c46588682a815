package com.dalritec.social.view.label.logic

import com.dalritec.social.view.label.logic.impl.SuspendReduce

/** One change to the comment list: reduce turns the rows shown into the next rows. */
interface Reducer {
    val reduce: SuspendReduce
}
