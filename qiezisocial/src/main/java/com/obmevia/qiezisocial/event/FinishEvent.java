/*
 * Empty marker class: its type alone is the signal, and it has no fields to read.
 */
package com.obmevia.qiezisocial.event;

public class FinishEvent {
}
