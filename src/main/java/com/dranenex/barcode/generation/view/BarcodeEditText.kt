/*
 * An EditText whose input rules follow the barcode format held in codeFormat. Assigning a format
 * rebuilds the input filters, keyboard type and hint from three lookup maps keyed by format. A
 * text watcher trims text past the format's length limit and reports each settled text to
 * onBarcodeChanged. isValidBarcode checks the current text against the same pattern and limit.
 */
package com.dranenex.barcode.generation.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText

class BarcodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val formatRegexMap = mapOf(
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
    )

    private val formatMaxLengthMap = mapOf(
        "" to 12,
        "" to 7,
        "" to 17
    )

    private val formatHintMap = mapOf(
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to ""
    )

    /**
     * The init block runs only setupInputRestrictions, so the map-based hint appears only after a
     * format is assigned through this setter.
     */
    var codeFormat = ""
        set(value) {
            field = value
            setupInputRestrictions()
            updateHint()
        }

    var onBarcodeChanged: ((String) -> Unit)? = null

    private val barcodeTextWatcher = object : TextWatcher {
        // Set while the watcher rewrites the text itself; a call that sees it set clears it and
        // returns without reporting.
        private var isManualChange = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (isManualChange) {
                isManualChange = false
                return
            }

            val currentText = s?.toString() ?: ""
            // Formats missing from the map get no limit. Example: with a limit of 12, 15
            // characters are cut to the first 12, and the listener then receives those 12.
            val maxLength = formatMaxLengthMap[codeFormat] ?: Int.MAX_VALUE

            if (currentText.length > maxLength) {
                val truncatedText = currentText.substring(0, maxLength)
                isManualChange = true
                // Detaching during replace keeps the rewrite from re-entering afterTextChanged
                // before the trimmed text is reported once.
                removeTextChangedListener(this)
                s?.replace(0, s.length, truncatedText)
                addTextChangedListener(this)
                isManualChange = false
            }

            onBarcodeChanged?.invoke(s?.toString() ?: "")
        }
    }

    init {
        setupView()
    }

    private fun setupInputRestrictions() {
        val pattern = formatRegexMap[codeFormat] ?: ""

        // Returning "" drops the whole inserted chunk unless all of it matches, so a paste with
        // one bad character is rejected entirely; null keeps the input unchanged.
        val filters = mutableListOf<InputFilter>(
            InputFilter { source, _, _, _, _, _ ->
                val inputPattern = Regex(pattern)
                // A format without a pattern restricts nothing (Regex("") would refuse every key).
                if (pattern.isEmpty() || source.toString().matches(inputPattern)) null else ""
            }
        )

        formatMaxLengthMap[codeFormat]?.let {
            filters.add(InputFilter.LengthFilter(it))
        }

        // Formats listed here get a numeric keyboard; every other format gets uppercase text entry
        // with suggestions turned off.
        val inputType = when (codeFormat) {
            "", "", "" -> android.text.InputType.TYPE_CLASS_NUMBER
            else ->
                android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or
                    android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }

        setInputType(inputType)
        // Replaces the whole filter array, including any length limit set from XML attributes.
        this.filters = filters.toTypedArray()
    }

    private fun setupView() {
        setupInputRestrictions()
        addTextChangedListener(barcodeTextWatcher)
        setImeOptions(EditorInfo.IME_ACTION_NEXT)
        isSingleLine = true
    }

    private fun updateHint() {
        val hintText = formatHintMap[codeFormat] ?: ""
        hint = hintText
    }

    /**
     * Returns false on empty text; otherwise the whole text must match the format's pattern and
     * stay within its length limit.
     */
    fun isValidBarcode(): Boolean {
        val text = getText()?.toString() ?: ""
        if (text.isEmpty()) return false

        val pattern = formatRegexMap[codeFormat] ?: ""
        val maxLength = formatMaxLengthMap[codeFormat] ?: Int.MAX_VALUE

        return text.matches(Regex(pattern)) && text.length <= maxLength
    }
}
