/*
 * An empty marker class; its type alone identifies the event.
 */
package com.dranenex.barcode.generation.entity

class EventToScan {
}
