package com.obmevia.qiezisocial.socket.event

/**
 * A new chat message was stored; uid is the sender when the poster knows it (0 otherwise).
 */
class NewMsgEvent(var uid: Long = 0)
