/*
 * Function object that takes a position and prints it to standard output.
 */
package com.dranenex.barcode.generation.dialog

internal object MsgDialogPrinter : Function1<Int, Unit> {
        override fun invoke(pos: Int) {
            println(pos)
        }

}
