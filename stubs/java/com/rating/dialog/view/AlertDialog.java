/*
 * Stand-in for the interface through which a shown menu or dialog is hidden again.
 */
package com.rating.dialog.view;

public interface AlertDialog {
    void setVisible(boolean visible);
}
