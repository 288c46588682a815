package com.obmevia.qiezisocial.socket.event

/**
 * A chat message has been stored. uid is the sender when known; 0 when the poster names none.
 */
class NewMsgEvent @JvmOverloads constructor(var uid: Long = 0L)
