/*
 * Generic holder for an upload result: success flag, created, position and typed data.
 */
package com.dalritec.social.event;

public class MediaUpLoadEvent<T> {
	
	public boolean success;
	public long created;
	public int position;
	public T data;
}
