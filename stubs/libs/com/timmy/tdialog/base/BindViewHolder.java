// Stand-in for TDialog 2.1.x BindViewHolder (com.timmy.tdialog:tdialog); the code only receives it, so no members.
package com.timmy.tdialog.base;

/**
 * No members here; TDialog's holder looks up and sets views in the dialog.
 */
public class BindViewHolder {
}
