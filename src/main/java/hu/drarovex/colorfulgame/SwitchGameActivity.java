/*
 * Shows the mode-selection screen, where one text button starts GameNormalActivity, the other
 * starts Game60SecActivity, and two labels show the stored records. The records are read from the
 * "DB_INIT" preferences in onResume rather than onCreate, so the labels refresh whenever a game
 * returns here. onResume runs after onCreate, so the label views have already been found when it
 * reads them.
 */
package hu.drarovex.colorfulgame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SwitchGameActivity extends Activity {

    private TextView tvNormalGame;
    private TextView tv60SecGame;
    
    private TextView tvBestNormal;
    private TextView tvBest60Sec;

    /**
     * Set from BEST_SCORE on every resume, falling back to 1 when no score has been stored.
     */
    private int bestScore60Sec;
    
    @Override
    protected void onResume() {

        super.onResume();

        SharedPreferences recordPref = getSharedPreferences( "DB_INIT", MODE_PRIVATE );

        bestScore60Sec = recordPref.getInt( "BEST_SCORE", 1 );

        // Joins two stored counters into one label, so BEST_TOP_LEVEL 2 and BEST_LEVEL 7 show
        // "Best Level: 2 - 7". A missing key shows as 0.
        tvBestNormal.setText( "Best Level: " + recordPref.getInt( "BEST_TOP_LEVEL", 0 ) + " - " + recordPref.getInt( "BEST_LEVEL", 0 ) );
        tvBest60Sec.setText( "Best Score: " + recordPref.getInt( "BEST_SCORE", 0 ) );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        
        super.onCreate( savedInstanceState );
        setContentView( R.layout.switch_game_activity );

        AdView mAdView = (AdView) findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd( adRequest );
        
        // find views
        tvNormalGame = (TextView)findViewById(R.id.tvNormaGame);
        tv60SecGame = (TextView)findViewById(R.id.tv60SecGame);

        tvBestNormal = (TextView)findViewById(R.id.tvBestNormal);
        tvBest60Sec = (TextView)findViewById(R.id.tvBest60Sec);

        // add listener to views
        tvNormalGame.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                Intent intentNormalGame = new Intent();
                intentNormalGame.setClass( SwitchGameActivity.this, GameNormalActivity.class );
                startActivity( intentNormalGame );
            }
        } );
        
        tv60SecGame.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                Intent intent60SecGame = new Intent();
                intent60SecGame.setClass( SwitchGameActivity.this, Game60SecActivity.class );
                startActivity( intent60SecGame );
            }
        } );
    }
}
