/*
 * Runs the level mode: it deals a sixteen-cell board from a shuffled colour palette, checks each
 * tap against the target colour and, on a miss, hands the result to GameOverActivity. Each correct
 * tap in checkColor advances the level counters and deals again through newTableGen, while a wrong
 * one calls gameOverFunc. Bests live in the "DB_INIT" preferences, read in onStart and written in
 * onStop. gameOverFunc raises them in between, so a record is saved when the finished screen
 * stops.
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

import java.util.Random;

/**
 * Level game: each correct tap adds one gradient colour to the board, and a wrong tap ends the
 * game. The board is built as MainMenuActivity's background imitates it.
 */
public class GameNormalActivity extends Activity {

    //TextViews
    private TextView tvDef;
    private TextView tvLevel;
    /**
     * Board cells in layout order; cell i shows palette entry indexValue[i], and its listener
     * passes i to checkColor.
     */
    private TextView[] tvCells = new TextView[16];

    //TextView Status bar
    private TextView[] tvStatusCells = new TextView[16];
    /**
     * Palette in gradient order, shown unshuffled so entry i colours status cell i.
     */
    private int[] cellsColor = new int[16];

    //Counters and game variables
    private int topLevelCnt = 1;
    /**
     * Runs 1 to 15 within one top level and sets how many palette entries follow entry 0 on the
     * gradient: level 1 has entries 0 and 1, and level 15 fills all sixteen.
     */
    private int levelCnt = 1;
    /**
     * Bests from before this game, read in onStart; with nothing stored both are 1.
     */
    private int bestTopLevelCnt = 1;
    private int bestLevelCnt = 1;
    private Random random;
    private int defCellColor = 0xFF000000;
    private int[] indexValue = new int[16];
    private boolean newRecordBit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //initialise random generator
        random = new Random(System.currentTimeMillis());

        setContentView(R.layout.game_normal_activity);

        // Find and init adView
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        tvDef = (TextView)findViewById(R.id.tvDef);
        tvLevel = (TextView)findViewById(R.id.tvLevel);

        tvCells[0] = (TextView)findViewById(R.id.tv0);
        tvCells[1] = (TextView)findViewById(R.id.tv1);
        tvCells[2] = (TextView)findViewById(R.id.tv2);
        tvCells[3] = (TextView)findViewById(R.id.tv3);
        tvCells[4] = (TextView)findViewById(R.id.tv4);
        tvCells[5] = (TextView)findViewById(R.id.tv5);
        tvCells[6] = (TextView)findViewById(R.id.tv6);
        tvCells[7] = (TextView)findViewById(R.id.tv7);
        tvCells[8] = (TextView)findViewById(R.id.tv8);
        tvCells[9] = (TextView)findViewById(R.id.tv9);
        tvCells[10] = (TextView)findViewById(R.id.tv10);
        tvCells[11] = (TextView)findViewById(R.id.tv11);
        tvCells[12] = (TextView)findViewById(R.id.tv12);
        tvCells[13] = (TextView)findViewById(R.id.tv13);
        tvCells[14] = (TextView)findViewById(R.id.tv14);
        tvCells[15] = (TextView)findViewById(R.id.tv15);

        tvStatusCells[0] = (TextView)findViewById(R.id.tvStatus0);
        tvStatusCells[1] = (TextView)findViewById(R.id.tvStatus1);
        tvStatusCells[2] = (TextView)findViewById(R.id.tvStatus2);
        tvStatusCells[3] = (TextView)findViewById(R.id.tvStatus3);
        tvStatusCells[4] = (TextView)findViewById(R.id.tvStatus4);
        tvStatusCells[5] = (TextView)findViewById(R.id.tvStatus5);
        tvStatusCells[6] = (TextView)findViewById(R.id.tvStatus6);
        tvStatusCells[7] = (TextView)findViewById(R.id.tvStatus7);
        tvStatusCells[8] = (TextView)findViewById(R.id.tvStatus8);
        tvStatusCells[9] = (TextView)findViewById(R.id.tvStatus9);
        tvStatusCells[10] = (TextView)findViewById(R.id.tvStatus10);
        tvStatusCells[11] = (TextView)findViewById(R.id.tvStatus11);
        tvStatusCells[12] = (TextView)findViewById(R.id.tvStatus12);
        tvStatusCells[13] = (TextView)findViewById(R.id.tvStatus13);
        tvStatusCells[14] = (TextView)findViewById(R.id.tvStatus14);
        tvStatusCells[15] = (TextView)findViewById(R.id.tvStatus15);

        for (int i=0; i<16; i++){
            // A final copy for each pass is needed because the anonymous listener can only capture
            // an effectively final local, and i keeps changing.
            final int cellIndex = i;
            tvCells[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkColor(cellIndex);
                }
            });
        }

        newTableGen();
        tvLevel.setText("Level: " + topLevelCnt + " - " + levelCnt);
    }

    public void newTableGen(){
        // Palette entry 0 is a random colour on the hue ring; entries 1..levelCnt each step on from
        // the one before, and the rest are the brown filler.
        cellsColor[0] = MainMenuActivity.defCellColorGen(random);
        for (int i=1; i<16; i++){
            // Example at levelCnt 3: i from 1 to 3 passes, so entries 1..3 continue the gradient
            // and entries 4..15 become filler.
            if (i < levelCnt + 1){
                cellsColor[i] = MainMenuActivity.genCellColor(cellsColor[i-1], topLevelCnt);
            }else {
                cellsColor[i] = 0xFF412212;
            }
        }
        for (int i=0; i<16; i++){
            tvStatusCells[i].setBackgroundColor(cellsColor[i]);
        }

        // The board shows the palette shuffled; the target is one of the gradient entries.
        indexValue = MainMenuActivity.randIndexGen(random);
        // nextInt(levelCnt + 1) picks an index from 0 to levelCnt, only gradient entries, so the
        // target is never filler; at level 1 it is entry 0 or 1.
        defCellColor = cellsColor[random.nextInt(levelCnt + 1)];
        tvDef.setBackgroundColor(defCellColor);
        for (int i=0; i<16; i++){
            tvCells[i].setBackgroundColor(cellsColor[indexValue[i]]);
        }
    }

    private void checkColor(int cellIndex){
        // Compares colours, not indexes, so any cell showing the target colour counts as correct.
        if (cellsColor[indexValue[cellIndex]] == defCellColor) {
            levelCnt++;
            // After level 15 the top level rises, which shortens the colour step.
            if (levelCnt > 15){
                // Example: a correct tap at 1 - 15 makes levelCnt 16, so the game goes on at 2 -
                // 1.
                topLevelCnt++;
                levelCnt = 1;
            }
            newTableGen();
            tvLevel.setText("Level: " + topLevelCnt + " - " + levelCnt);
        }else {
            gameOverFunc();
        }
    }

    /**
     * Top level is compared first and level only on a tie: now 1 - 5 against best 2 - 1 is no
     * record, and an equal result is none either.
     */
    private void gameOverFunc(){
        // As in Game60SecActivity, the result screen gets the best from before this game.
        if (bestTopLevelCnt < topLevelCnt
                || (bestTopLevelCnt == topLevelCnt && bestLevelCnt < levelCnt)){
            newRecordBit = true;
        }

        Intent intent = new Intent();
        // GAME_TYPE 0 makes the result screen show levels rather than a score.
        intent.putExtra("GAME_TYPE", 0);
        intent.putExtra("NOW_TOP_LEVEL", topLevelCnt);
        intent.putExtra("NOW_LEVEL", levelCnt);
        intent.putExtra("BEST_TOP_LEVEL", bestTopLevelCnt);
        intent.putExtra("BEST_LEVEL", bestLevelCnt);
        intent.putExtra("NEW_RECORD_BIT", newRecordBit);
        intent.setClass(this, GameOverActivity.class);
        startActivity(intent);

        // Raised only after the extras are filled, so the intent carries the old best; onStop then
        // saves these fields.
        if (newRecordBit){
            bestTopLevelCnt = topLevelCnt;
            bestLevelCnt = levelCnt;
        }

        // Finishing leads to onStop, which writes the bests kept above.
        finish();
    }

    //Load and save data methods
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences recordpref = getSharedPreferences("DB_INIT", MODE_PRIVATE);
        bestTopLevelCnt = recordpref.getInt("BEST_TOP_LEVEL", 1);
        bestLevelCnt = recordpref.getInt("BEST_LEVEL", 1);
    }
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences recordpref = getSharedPreferences("DB_INIT", MODE_PRIVATE);
        SharedPreferences.Editor recordedit = recordpref.edit();
        recordedit.putInt("BEST_TOP_LEVEL", bestTopLevelCnt);
        recordedit.putInt("BEST_LEVEL", bestLevelCnt);
        // commit writes synchronously, using the file and keys that the game selection screen
        // shows, as its test checks.
        recordedit.commit();
    }
}
