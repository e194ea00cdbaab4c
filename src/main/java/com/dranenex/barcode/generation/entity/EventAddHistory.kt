/*
 * An event object that carries one integer type, 0 by default.
 */
package com.dranenex.barcode.generation.entity

class EventAddHistory {
    var eventType = 0

}
