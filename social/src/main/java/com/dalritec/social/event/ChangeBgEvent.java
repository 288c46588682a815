/*
 * Carries no data, so receivers can tell it apart only by its type.
 */
package com.dalritec.social.event;

public class ChangeBgEvent {
}
