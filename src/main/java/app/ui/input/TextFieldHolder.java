/*
 * Holds a text field value, fixed once the constructor sets it, for subclasses to read.
 */
package app.ui.input;

import androidx.compose.ui.text.input.TextFieldValue;

public abstract class TextFieldHolder {
    
    public final TextFieldValue value;
    
    public TextFieldHolder(TextFieldValue value) {
        this.value = value;
    }
}
