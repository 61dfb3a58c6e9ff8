/*
 * An on-screen calculator keypad that types into an EditText in its parent layout and evaluates
 * one binary operation at a time. The init block inflates the keys, wires their listeners and
 * reads the styled attributes that name the target views and the action button text.
 * onAttachedToWindow then resolves those views, and every key handler dereferences editText with
 * !!, so keys must not fire before attachment. The text holds at most one operator, padded with
 * spaces, and adding another operator first collapses the pending expression into its result.
 * Input uses a comma as decimal separator, swapped to a dot only for arithmetic.
 */
package com.ixdafen.mybudget.custom.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.format.roundToPlaces
import com.ixdafen.mybudget.R

class MyKeyboard
constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    // Stays null until onAttachedToWindow looks it up by editTextId.
    private var editText: EditText? = null
    private var backspaceView: View? = null

    // Maps each digit key's view id to the digit it types, and drives the digit listeners set up
    // at the end of init.
    private val numerals: HashMap<Int, String> = hashMapOf()
    private val editTextId: Int
    private val backspaceId: Int

    // findOperator checks these in insertion order (÷, ×, −, +); the minus is the typographic
    // sign, not the ASCII hyphen, so a typed "-" is not treated as an operator.
    private val operators: MutableList<String> = mutableListOf()

    // Long-pressing backspace clears the whole field instead of one character.
    private val clearListener = View.OnLongClickListener {
        clearText()
        true
    }

    init {
        View.inflate(context, R.layout.keyboard, this)

        findViewById<TextView>(R.id.plusTv).setOnClickListener { target ->
            animatePress(target)
            appendPlus()
        }

        findViewById<TextView>(R.id.minusTv).setOnClickListener { target ->
            animatePress(target)
            appendMinus()
        }

        findViewById<TextView>(R.id.multiplicationTv).setOnClickListener { target ->
            animatePress(target)
            appendMultiply()
        }

        findViewById<TextView>(R.id.divisionTv).setOnClickListener { target ->
            animatePress(target)
            appendDivide()
        }

        findViewById<TextView>(R.id.commaTv).setOnClickListener { target ->
            animatePress(target)
            appendComma()
        }

        findViewById<TextView>(R.id.equallyTv).setOnClickListener { target ->
            animatePress(target)
            evaluate()
        }

        val array = context.obtainStyledAttributes(attrs, R.styleable.MyKeyboard)

        // Attributes are read by styleable index; an absent reference resolves to 0, which
        // onAttachedToWindow then passes to findViewById.
        editTextId = array.getResourceId(2, 0)
        backspaceId = array.getResourceId(1, 0)
        val buttonText = array.getString(0)

        array.recycle()
        findViewById<Button>(R.id.actionBtn).text = buttonText

        numerals[R.id.one] = "1"
        numerals[R.id.two] = "2"
        numerals[R.id.three] = "3"
        numerals[R.id.four] = "4"
        numerals[R.id.five] = "5"
        numerals[R.id.six] = "6"
        numerals[R.id.seven] = "7"
        numerals[R.id.eight] = "8"
        numerals[R.id.nine] = "9"
        numerals[R.id.zero] = "0"
        operators.add("÷")
        operators.add("×")
        operators.add("−")
        operators.add("+")

        // Each listener looks up its digit by the clicked view's id, so the map keys must be the
        // same ids the listeners are attached to.
        for (key in numerals.entries) {
            findViewById<View>(key.key).setOnClickListener { target ->
                animatePress(target)
                appendText(numerals[target.id]!!)
            }
        }
    }

    private fun add(a: Double, b: Double) = a + b

    // Dividing by zero leaves the dividend unchanged: 5 ÷ 0 gives 5.
    private fun divide(a: Double, b: Double) =
        if (b != 0.0)
            a / b
        else a

    private fun subtract(a: Double, b: Double) = a - b

    private fun multiply(a: Double, b: Double) = a * b

    // Examples: "12" with + gives "12 + "; "3 + 4" with × first evaluates to "7", then gives "7 ×
    // "; "3 + " with − has no second operand, so it becomes "3 − ", replacing the dangling
    // operator. If applyOperator returns an empty string, no operator is appended.
    private fun appendOperator(value: String, operator: String): String {
        val oldValue = findOperator(value)
        var newValue = value
        if (oldValue != null) {
            newValue = applyOperator(newValue, oldValue)
        }
        if (newValue.isNotEmpty()) {
            newValue = newValue.trim() + " " + operator + " "
        }
        return newValue
    }

    private fun appendComma() {
        val editText = editText!!
        val text = editText.text.toString()
        val firstIndexComma = text.indexOf(",")
        if (firstIndexComma != -1) {
            // A second comma is allowed only after an operator, when the first operand holds the existing one
            val operator = findOperator(text)
            if (operator == null) {
                return
            } else {
                val lastIndexComma = text.lastIndexOf(",")
                if (lastIndexComma == firstIndexComma) {
                    // Element 0 is the first operand; it must already hold the single comma for a
                    // second one to be accepted, so "1,5 + 2" becomes "1,5 + 2,".
                    val indexBeforeOperator1 = text.split(operator)
                    if (!indexBeforeOperator1[0].contains(",")) {
                        return
                    }
                } else {
                    return
                }
            }
        }
        val newValue = "$text,"
        editText.setText(newValue)
        editText.setSelection(newValue.length)
    }

    private fun animatePress(view: View) {
        // Shrinks the key to 85% over 150 ms, then the end action restores full size over another
        // 150 ms.
        view.animate()
                .scaleX(0.85f)
                .scaleY(0.85f)
                .setDuration(150)
                .withEndAction(object : Runnable {
                    override fun run() {
                        view.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(150)
                            .start()
                    }

                })
                .start()
    }

    private fun appendText(value: String) {
        val editText = editText!!
        val text = editText.text.toString()
        val firstIndexComma = text.indexOf(",")
        if (firstIndexComma != -1) {
            // At most two digits after a comma
            val indexOfOperator = findOperator(text)
            if(indexOfOperator == null) {
                // Counts the comma itself: for "1,25" the length is 4 and the comma index is 1, so
                // 4 − 1 = 3 > 2 and a third decimal is rejected.
                if(text.length - firstIndexComma > 2){
                    return
                }
            }
            val lastIndexComma = text.lastIndexOf(",")
            // Distinct first and last commas mean the second operand has its own comma, so the
            // same two-decimal limit is applied to it.
            if(lastIndexComma != firstIndexComma){
                if(text.length - lastIndexComma > 2){
                    return
                }
            }
        }
        val newValue = "$text$value"
        editText.setText(newValue)
        editText.setSelection(newValue.length)
    }

    // Returns only the trimmed first operand when there is no second operand. After a split on "3
    // + " the remainder is " ", shorter than 2, so the result is "3". For "2 + 5" the remainder is
    // " 5" and the sum is computed.
    private fun applyOperator(value: String, operator: String): String {
        val indexBeforeOperator = value.split(operator)
        if (indexBeforeOperator.size < 2) {
            return indexBeforeOperator[0].trim()
        }
        if (indexBeforeOperator[1].length < 2) {
            return indexBeforeOperator[0].trim()
        }
        val a = indexBeforeOperator[0].trim().replace(",", ".").replace(" ", "")
        val b = indexBeforeOperator[1].trim().replace(",", ".").replace(" ", "")
        // A lone comma, for example from "1,5 + ,", becomes "." and cannot be parsed, so the
        // expression yields an empty string.
        if (a == "." || b == ".") {
            return ""
        }
        val result = when (operator) {
            "+" -> add(a.toDouble(), b.toDouble())
            "−" -> subtract(a.toDouble(), b.toDouble())
            "×" -> multiply(a.toDouble(), b.toDouble())
            "÷" -> divide(a.toDouble(), b.toDouble())
            else -> {
                subtract(a.toDouble(), b.toDouble())
            }
        }
        // Whole results drop the fraction and other results keep it: 7.0 is shown as "7" and 2.5
        // as "2,5".
        val roundResult = result.roundToPlaces(2)
        var newValue = if ((roundResult % 1) == 0.0) {
            roundResult.toInt().toString()
        } else {
            roundResult.toString()
        }
        newValue = newValue.replace(".", ",")
        return newValue
    }

    private fun clearText() {
        val editText = editText!!
        editText.setText("")
    }

    // Deleting a digit or comma removes one character. Deleting a space or operator recurses until
    // both the operator and its padding are gone: "3 + " becomes "3 +", then "3 ", then "3" on one
    // press.
    private fun deleteLastChar(value: String) {
        var newValue = value
        if (newValue.isNotEmpty()) {
            val char = newValue.last().toString()
            newValue = newValue.substring(0, newValue.length - 1)
            if (!operators.contains(char) && " " != char) {
                editText!!.setText(newValue)
                editText!!.setSelection(newValue.length)
                return
            }
        }
        // Operators are surrounded by spaces, so keep deleting until a digit or comma is reached
        if (newValue.isNotEmpty()) {
            val char = newValue.last().toString()
            if (" " == char) {
                deleteLastChar(newValue)
                return
            }
        }
        if (newValue.isNotEmpty()) {
            val char = newValue.last().toString()
            if (operators.contains(char)) {
                deleteLastChar(newValue)
                return
            }
        }
        editText!!.setText(newValue)
        editText!!.setSelection(newValue.length)
    }

    // Returns the first symbol from operators that occurs anywhere in the text, or null when there
    // is none.
    private fun findOperator(value: String) = operators.firstOrNull { value.contains(it) }


    // The operator keys do nothing on empty text, so an expression can never start with an
    // operator.
    private fun appendPlus() {
        val editText = editText!!
        val text = editText.text.toString()
        if (text.isEmpty()) {
            return
        }
        val newValue = appendOperator(text, "+")
        editText.setText(newValue)
        editText.setSelection(newValue.length)
    }

    private fun appendMinus() {
        val editText = editText!!
        val text = editText.text.toString()
        if (text.isEmpty()) {
            return
        }
        val newValue = appendOperator(text, "−")
        editText.setText(newValue)
        editText.setSelection(newValue.length)
    }

    private fun appendMultiply() {
        val editText = editText!!
        val text = editText.text.toString()
        if (text.isEmpty()) {
            return
        }
        val newValue = appendOperator(text, "×")
        editText.setText(newValue)
        editText.setSelection(newValue.length)
    }

    private fun appendDivide() {
        val editText = editText!!
        val text = editText.text.toString()
        if (text.isEmpty()) {
            return
        }
        val newValue = appendOperator(text, "÷")
        editText.setText(newValue)
        editText.setSelection(newValue.length)
    }

    // The = key only writes the result into the field; the returned string is discarded here.
    private fun evaluate() {
        getSum()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The target views are searched for under the direct parent, so they must sit inside it.
        // Each attach sets the backspace listeners again, replacing earlier ones.
        val parent = parent as View
        editText = parent.findViewById(editTextId)
        backspaceView = parent.findViewById(backspaceId)

        backspaceView!!.setOnClickListener {
            deleteLastChar(editText!!.text.toString())
        }

        backspaceView!!.setOnLongClickListener(clearListener)
    }

    // Lets the host react to the action button, whose label comes from the styled attribute read
    // in init.
    fun setActionButtonClickListener(listener: (View) -> Unit) {
        findViewById<Button>(R.id.actionBtn).setOnClickListener(listener)
    }

    // Evaluates any pending operation, writes the result back with the cursor at the end, and
    // returns it. For example, "2,5 × 4" gives "10", a dangling "3 + " gives "3", and text without
    // an operator is returned unchanged.
    fun getSum(): String {
        val editText = editText!!
        var text = editText.text.toString()
        val operator = findOperator(text)
        if (operator != null) {
            text = applyOperator(text, operator)
        }
        editText.setText(text)
        editText.setSelection(text.length)
        return text
    }

    companion object
}
