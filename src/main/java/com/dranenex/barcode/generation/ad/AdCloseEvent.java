/*
 * Empty marker posted on EventBus when the login/VIP gate lets the user continue.
 */
package com.dranenex.barcode.generation.ad;

public class AdCloseEvent {
}
