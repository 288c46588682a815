/*
 * Holds two mutable strings, respsonse and errorMsg, both constructor-supplied.
 */
package com.obmevia.qiezisocial.socket.event

class WebSocketSendDataErrorEvent(var respsonse: String, var errorMsg: String)
