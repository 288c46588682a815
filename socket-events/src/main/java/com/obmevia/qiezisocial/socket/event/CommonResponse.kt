/*
 * Holds a single mutable string, txt, supplied at construction time.
 */
package com.obmevia.qiezisocial.socket.event

class CommonResponse(var txt: String)
