/*
 * Lets a panel cell be switched between a focused and an unfocused look.
 */
package com.priteren.smart.freezer.util.widget.lucky;

public interface ItemView {

    void setFocus(boolean isFocus);

}
