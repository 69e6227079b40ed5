/*
 * Text and checked flag of one choice; the flag is package-private so RadioLabelLayout sets it
 * directly.
 */
package com.dortemex.android.lib.widget.group.radiolabelgroup;

/** One choice of a RadioLabelLayout. */
public class Label {

    private final String text;
    boolean checked;

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }
}
