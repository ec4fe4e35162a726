/*
 * An event type with no fields or methods, so it carries no data and any meaning lies only in its
 * type.
 */
package com.calbedor.heycar.events;

public class UpdateInterestEvent {
}
