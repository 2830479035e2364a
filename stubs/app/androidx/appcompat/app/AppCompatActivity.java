// Stand-in for androidx.appcompat's AppCompatActivity (served only as an AAR that Debian's aapt
// cannot compile): a framework Activity whose support action bar is the framework one.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Framework ActionBar here. The real class returns androidx's own ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /** Goes up to the parent activity that the manifest names; false when there is none. */
    public boolean onSupportNavigateUp() {
        Intent upIntent = getParentActivityIntent();
        if (upIntent == null) {
            return false;
        }
        // The parent, already below this activity in the task, comes back to the front.
        startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
        return true;
    }

    /** The action bar's Up button goes the same way. */
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
