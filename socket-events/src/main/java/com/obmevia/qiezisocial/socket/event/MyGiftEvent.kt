/*
 * Bundles ten mutable values, eight strings and two longs, all constructor-set.
 */
package com.obmevia.qiezisocial.socket.event

class MyGiftEvent(var title:String,var des:String,var pic:String,var expire:String,var from:Long,var to:Long,var id:String,var words:String,var audio:String,var dura:String)
