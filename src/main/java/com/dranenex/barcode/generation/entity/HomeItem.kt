/*
 * Holds two required mutable integers, res and position.
 */
package com.dranenex.barcode.generation.entity

class HomeItem(var res: Int, var position: Int)
