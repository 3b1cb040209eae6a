package lb.myapp.lbochs;

import android.app.Activity;

// SKELETON: issue 8 gives it its behaviour
public class EditConfig extends Activity {
}
