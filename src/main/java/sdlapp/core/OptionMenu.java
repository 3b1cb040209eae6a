package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's option menu, shown as a list dialog. The activity fills it once in onCreateOptions
 * and prepares it before each showing; a selected item is handed to onOptionSelected, and the
 * menu stays open (prepared again) while keepOpen is set. Back inside the menu prepares it
 * again, which shows the parent; Back at the root closes it.
 */
public class OptionMenu {
    public static class MenuItem {
        public int id;
        public String title;
        public int icon;
        public int flags;
        public boolean checkable;
        public boolean checked;
        public boolean enabled = true;
        public boolean hasSubmenu;

        MenuItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public MenuItem setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        @Override
        public String toString() {
            return (checkable ? (checked ? "[x] " : "[ ] ") : "") + title + (hasSubmenu ? " >" : "");
        }
    }

    public final BaseActivity activity;
    public final List<MenuItem> items = new ArrayList<>();
    public boolean keepOpen;
    public boolean visible;
    public boolean atRoot;
    public AlertDialog dialog;
    private final List<MenuItem> rootItems = new ArrayList<>();

    public OptionMenu(BaseActivity activity) {
        this.activity = activity;
    }

    public MenuItem addItem(int id, String title) {
        MenuItem item = new MenuItem(id, title);
        items.add(item);
        return item;
    }

    public MenuItem findItem(int id) {
        for (MenuItem item : items)
            if (item.id == id)
                return item;
        return null;
    }

    void keepRootItems() {
        rootItems.clear();
        rootItems.addAll(items);
    }

    void showRoot() {
        items.clear();
        items.addAll(rootItems);
        atRoot = true;
    }

    /** Prepares the menu and shows it. */
    public void open() {
        atRoot = false;
        activity.onPrepareOptions(this);
        show();
    }

    /** Shows the menu again after a dialog, prepared first when prepare is set. */
    public void reopen(boolean prepare) {
        if (prepare)
            open();
        else
            show();
    }

    public void close() {
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
        visible = false;
        activity.resetMenu();
    }

    /** Runs an item as a tap on it does: toggles a checkable item, then hands it on. */
    public void select(MenuItem item) {
        if (!item.enabled)
            return;
        if (item.checkable)
            item.checked = !item.checked;
        keepOpen = false;
        activity.onOptionSelected(this, item);
        if (keepOpen)
            open();
        else
            close();
    }

    void back() {
        if (atRoot)
            close();
        else
            open();
    }

    void show() {
        if (dialog != null)
            dialog.dismiss();
        final List<MenuItem> shown = new ArrayList<>(items);
        Context context = activity;
        ArrayAdapter<MenuItem> adapter = new ArrayAdapter<MenuItem>(context, android.R.layout.simple_list_item_1, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                MenuItem item = shown.get(position);
                view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
                view.setEnabled(item.enabled);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return shown.get(position).enabled;
            }
        };
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        dialog = new AlertDialog.Builder(context).setTitle(activity.getTitle()).setView(list).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(shown.get(position));
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP)
                    return false;
                back();
                return true;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                visible = false;
                activity.resetMenu();
            }
        });
        visible = true;
        dialog.show();
    }
}
