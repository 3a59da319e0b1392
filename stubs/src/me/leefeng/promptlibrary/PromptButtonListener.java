// Stands in for promptlibrary's PromptButtonListener: told when its button in the sheet is tapped.
package me.leefeng.promptlibrary;

public interface PromptButtonListener {
    void onClick(PromptButton button);
}
