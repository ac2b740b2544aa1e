// Stand-in for material-dialogs 0.9 (com.afollestad.material-dialogs:core): the served build needs the pre-AndroidX
// support library, which no registry here serves. Only the members the app calls.
package com.afollestad.materialdialogs;

/** The button of a {@link MaterialDialog} that was pressed. */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
