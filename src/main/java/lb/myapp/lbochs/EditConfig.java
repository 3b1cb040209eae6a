package lb.myapp.lbochs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Shows a text file: with viewType "config" the config file cfgFilePath in an editor whose save
 * button writes it back; with viewType "help" the help file helpCfgFilePath, read only.
 */
public class EditConfig extends Activity {
    public String filePath;
    public EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean help = "help".equals(getIntent().getStringExtra("viewType"));
        filePath = getIntent().getStringExtra(help ? "helpCfgFilePath" : "cfgFilePath");
        setTitle(new File(filePath).getName());

        String text;
        try {
            text = readFile(filePath);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (help) {
            TextView textView = new TextView(this);
            textView.setText(text);
            textView.setTextIsSelectable(true);
            ScrollView scrollView = new ScrollView(this);
            scrollView.addView(textView);
            setContentView(scrollView);
            return;
        }

        editText = new EditText(this);
        editText.setText(text);
        editText.setGravity(Gravity.TOP);
        editText.setHorizontallyScrolling(true);
        Button saveButton = new Button(this);
        saveButton.setText("\u4fdd\u5b58");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        layout.addView(saveButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /** Writes the edited text back to the config file and closes; an error keeps the editor open. */
    public void save() {
        try (FileWriter writer = new FileWriter(filePath)) {
            writer.write(editText.getText().toString());
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "\u5df2\u4fdd\u5b58", Toast.LENGTH_SHORT).show();
        finish();
    }

    static String readFile(String path) throws IOException {
        StringBuilder text = new StringBuilder();
        try (FileReader reader = new FileReader(path)) {
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1)
                text.append(buffer, 0, read);
        }
        return text.toString();
    }
}
