/*
 * Empty class whose instances differ from each other only by identity.
 */
package com.dalritec.social.event;

public class SetUPushAliasEvent {
}
