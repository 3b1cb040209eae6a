package sdlapp.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of "name: value" entries of a map. Tapping an entry calls onEdit (the dialog stays
 * open); updateValue stores a value and redraws; OK calls onClose. The map given to setValues
 * is edited in place, and refresh redraws it after changes made elsewhere.
 */
public abstract class MapEditDialog extends AlertDialog.Builder {
    private LinkedHashMap<String, String> values = new LinkedHashMap<>();
    private final ArrayAdapter<String> adapter;

    public MapEditDialog(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String entry = values.keySet().toArray(new String[0])[position];
                onEdit(entry, values.get(entry));
            }
        });
        setView(list);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClose();
            }
        });
    }

    /** Called on OK. */
    public abstract void onClose();

    /** Called when an entry is tapped. */
    public abstract void onEdit(String name, String value);

    public void setValues(LinkedHashMap<String, String> values) {
        this.values = values;
        refresh();
    }

    public void updateValue(String name, String value) {
        values.put(name, value);
        refresh();
    }

    /** Redraws the entries from the map. */
    public void refresh() {
        adapter.clear();
        for (Map.Entry<String, String> entry : values.entrySet())
            adapter.add(entry.getKey() + ": " + (entry.getValue() != null ? entry.getValue() : ""));
    }
}
