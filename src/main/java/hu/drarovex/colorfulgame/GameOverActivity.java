/*
 * Shows the result of a finished game from the extras of the Intent that started it and, on a new
 * record, blinks the current result until the screen is destroyed. GAME_TYPE chooses the text: 0
 * shows level pairs and 1 shows scores. The replay button only finishes this activity.
 */
package hu.drarovex.colorfulgame;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GameOverActivity extends Activity {

    private TextView tvNow;
    private TextView tvBest;
    private LinearLayout layoutNow;
    private TextView tvNewRecord;
    private TextView tvReplay;

    private boolean colorBit = true;
    /**
     * Stop flag for newRecordAnim; it is volatile so the worker thread sees the write that
     * onDestroy makes on the UI thread.
     */
    private volatile boolean animRunning = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_over_activity);

        // Find and init adView
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        tvNow = (TextView)findViewById(R.id.tvNow);
        tvBest = (TextView)findViewById(R.id.tvBest);
        layoutNow = (LinearLayout)findViewById(R.id.layoutNow);
        tvNewRecord = (TextView)findViewById(R.id.tvNewRecord);
        tvReplay = (TextView)findViewById(R.id.tvReplay);

        // Type 0 reads the level extras and type 1 the score extras; any other value leaves both
        // views as the layout defines them.
        if (getIntent().getIntExtra("GAME_TYPE", 0) == 0){
            tvNow.setText("Level: " + getIntent().getIntExtra("NOW_TOP_LEVEL", 1)
                    + " - " + getIntent().getIntExtra("NOW_LEVEL", 1));
            tvBest.setText("Best Level: " + getIntent().getIntExtra("BEST_TOP_LEVEL", 1)
                    + " - " + getIntent().getIntExtra("BEST_LEVEL", 1));

        }else if (getIntent().getIntExtra("GAME_TYPE", 0) == 1){
            tvNow.setText("Score: " + getIntent().getIntExtra("NOW_SCORE", 1));
            tvBest.setText("Best Score: " + getIntent().getIntExtra("BEST_SCORE", 1));
        }

        if (getIntent().getBooleanExtra("NEW_RECORD_BIT", false)){
            tvNewRecord.setText("New Record!");
            // Only started on a new record. The animation loop ends once onDestroy clears
            // animRunning.
            new newRecordAnim().start();
        }else {
            tvNewRecord.setText("");
        }

        tvReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay only closes this screen and starts no game itself.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        animRunning = false;
    }

    private class newRecordAnim extends Thread {

        @Override
        public void run() {
            // Loops every 500 ms until onDestroy clears animRunning; each posted step swaps yellow
            // and white on the record label, the result row and its text.
            while(animRunning) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (colorBit) {
                            tvNewRecord.setTextColor(Color.YELLOW);
                            layoutNow.setBackgroundColor(Color.YELLOW);
                            tvNow.setTextColor(Color.YELLOW);
                        } else {
                            tvNewRecord.setTextColor(Color.WHITE);
                            layoutNow.setBackgroundColor(Color.WHITE);
                            tvNow.setTextColor(Color.WHITE);
                        }
                        // colorBit is changed only inside this posted runnable, so only the UI
                        // thread touches it.
                        colorBit = !colorBit;
                    }
                });
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
