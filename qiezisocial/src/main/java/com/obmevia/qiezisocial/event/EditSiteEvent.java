package com.obmevia.qiezisocial.event;

//修改位置
public class EditSiteEvent {
}
