// Stands in for promptlibrary's PromptButton: one entry of PromptDialog's action sheet.
package me.leefeng.promptlibrary;

public class PromptButton {
    final String text;
    final PromptButtonListener listener;
    Integer textColor;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
