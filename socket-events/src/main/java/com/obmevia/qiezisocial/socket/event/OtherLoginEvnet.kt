/*
 * Declares no state, so each instance signals only by its type.
 */
package com.obmevia.qiezisocial.socket.event

class OtherLoginEvnet
