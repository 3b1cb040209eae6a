package sdlapp.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lb.myapp.lbochs.Lbochs;

/**
 * Lets the user pick a file (or a folder) in a list: ".." first, then the folders ("name/"),
 * then the files whose extension is one of setExtensions (all files when none is set). Tapping
 * a folder goes into it, tapping a file hands it to listener and closes. With selectDirectory
 * (folders only) or allowDirectories a "Select" button hands on the folder shown. Cancel calls
 * cancelListener.
 */
public class FileBrowser {
    public interface OnFileSelected {
        void onFileSelected(File file);
    }

    /** Icon of the folder entries, set once by the app. */
    public static Drawable folderIcon;
    public Drawable titleIcon;
    public Drawable fileIcon;
    public OnFileSelected listener;
    public DialogInterface.OnCancelListener cancelListener;
    /** Picks a folder: only folders are listed, "Select" takes the one shown. */
    public boolean selectDirectory;
    /** Lists files, and "Select" also takes the folder shown. */
    public boolean allowDirectories;
    /** The name of a file the user is asked to locate, shown in the title. */
    public String targetName;

    private final Activity activity;
    private File dir;
    private String[] extensions;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private AlertDialog dialog;

    /** Starts in start, or in its folder when start is not a folder. */
    public FileBrowser(Activity activity, File start) {
        this.activity = activity;
        dir = start.isDirectory() ? start : start.getAbsoluteFile().getParentFile();
    }

    /** The extensions of the files listed, e.g. ".iso" (case is ignored). */
    public void setExtensions(String[] extensions) {
        this.extensions = extensions;
    }

    /** The path of file relative to the working directory, as Lbochs.makeRelativePath gives it. */
    public String relativePath(File file) {
        return ((Lbochs) activity).makeRelativePath(file.getAbsolutePath());
    }

    public void open() {
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Drawable icon = entries.get(position).isDirectory() ? folderIcon : fileIcon;
                int size = (int) (32 * activity.getResources().getDisplayMetrics().density);
                if (icon != null)
                    icon.setBounds(0, 0, size, size);
                view.setCompoundDrawables(icon, null, null, null);
                return view;
            }
        };
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    dir = file;
                    fill();
                } else {
                    dialog.dismiss();
                    listener.onFileSelected(file);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(list).setIcon(titleIcon)
                .setOnCancelListener(cancelListener)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                });
        if (selectDirectory || allowDirectories)
            builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onFileSelected(dir);
                }
            });
        dialog = builder.create();
        fill();
        dialog.show();
    }

    /** Lists the folder dir and shows it in the title. */
    private void fill() {
        entries.clear();
        adapter.clear();
        dir = dir.getAbsoluteFile();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add("..");
        }
        File[] files = dir.listFiles();
        if (files == null)
            files = new File[0];
        Arrays.sort(files);
        for (File file : files)
            if (file.isDirectory()) {
                entries.add(file);
                adapter.add(file.getName() + "/");
            }
        if (!selectDirectory)
            for (File file : files)
                if (!file.isDirectory() && matches(file.getName())) {
                    entries.add(file);
                    adapter.add(file.getName());
                }
        dialog.setTitle((targetName != null ? "Where is " + targetName + "? " : "") + dir.getPath());
    }

    private boolean matches(String name) {
        if (extensions == null)
            return true;
        for (String extension : extensions)
            if (name.toLowerCase().endsWith(extension.toLowerCase()))
                return true;
        return false;
    }
}
