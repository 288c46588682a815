package com.obmevia.qiezisocial.socket.event

/**
 * The conversation list changed (friend request, accept, delete); subscribers re-read it.
 */
class FriendListEvent
