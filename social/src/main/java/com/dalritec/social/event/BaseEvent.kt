/*
 * Generic event holder pairing a type tag with a nullable data payload.
 */
package com.dalritec.social.event

class BaseEvent<T, D> {
    var type: T? = null
    var data: D? = null
}
