/*
 * An empty class with no fields; only its type carries meaning.
 */
package com.dranenex.barcode.generation.entity;

public class FinishEvent {
}
