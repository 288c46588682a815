/*
 * Wraps one mutable error message string passed in at construction.
 */
package com.obmevia.qiezisocial.socket.event

class WebSocketConnectionErrorEvent(var errorMsg: String)
