package net.zennora.comps.floatingmenu;

/**
 * One button of a FloatingActionMenu: its icon, paddings, optional background and state
 * animator, its expand/collapse delay, whether it toggles, and who hears a click.
 */
public class FloatingActionItem {
    public interface OnItemSelectedListener {
        void onMenuItemSelected(FloatingActionItem item);
    }

    public int id;
    public int iconRes;
    public int backgroundRes;
    public int animatorRes;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public int delay;
    public boolean checkable;
    public boolean checked;
    public OnItemSelectedListener listener;

    public FloatingActionItem(int id, int iconRes, OnItemSelectedListener listener) {
        this.id = id;
        this.iconRes = iconRes;
        this.listener = listener;
    }
}
