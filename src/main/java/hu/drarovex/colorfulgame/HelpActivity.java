package hu.drarovex.colorfulgame;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the rules of both game modes; Back returns to the menu.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        
        super.onCreate( savedInstanceState );
        // The rules are layout text only. Nothing here reacts to taps.
        setContentView( R.layout.help_activity );
    }
}
