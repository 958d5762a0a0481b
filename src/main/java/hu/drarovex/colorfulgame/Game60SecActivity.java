/*
 * Runs a 60-second colour-matching round in which the player taps the grid cell whose colour
 * matches the target swatch tvDef. newTableGen builds each round: startColorGen picks a saturated
 * start colour, cellsColorFill steps it fifteen times through genCellsColor into cellsColor and
 * shows it in order on the status bar, and tableFill shuffles it onto the grid with randIndexGen.
 * A java.util.Timer posts a once-a-second countdown to the UI thread, which counts only while
 * runTimer is true. A tap sets that flag and onPause clears it. A right tap raises the score and
 * deals a new grid, a wrong tap flashes the table and costs two seconds, and tapping tvDef costs
 * one second and deals a new grid. When the count reaches zero, gameOverFunc stops the timer and
 * opens GameOverActivity, and the best score is read from SharedPreferences in onStart and written
 * back in onStop.
 */
package hu.drarovex.colorfulgame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Game60SecActivity extends Activity {

    //Layouts
    private TableLayout layoutTable;

    //TextViews
    private TextView tvDef;
    private TextView tvSum;
    private TextView tvLevel;
    /**
     * Grid cells; cell i shows cellsColor[indexValue[i]], so a cell's position says nothing about
     * its place in the palette.
     */
    private TextView[] tvCells = new TextView[16];

    //TextView Status bar
    private TextView[] tvStatusCells = new TextView[16];
    /**
     * Palette for the current round in hue order: entry 0 is startCellColor and each later entry
     * is one genCellsColor step past the one before.
     */
    private int[] cellsColor = new int[16];

    //Counters and game variables
    private int clickCnt = 0;
    private int bestClickCnt = 1;
    private int bestTopLevelCnt = 1;
    private int bestLevelCnt = 1;
    private Random random;
    private int startCellColor = 0xFF000000;
    private int defCellColor = 0xFF000000;
    /**
     * Permutation of 0..15 that maps a grid position to a palette index; tableFill replaces it on
     * every new grid.
     */
    private int[] indexValue = new int[16];
    private boolean gameOverBit = false;
    private boolean newRecordBit = false;

    //60 sec timer counter
    private Timer timerCountDown;
    /**
     * Seconds left; the timer tick, a wrong tap and a tap on tvDef all lower it, and each of them
     * ends the game once it reaches zero or below.
     */
    private int timerCnt = 60;
    /**
     * Gates the timer ticks: false until the first tap on a cell or on tvDef, and cleared again by
     * onPause and gameOverFunc.
     */
    private boolean runTimer = false;

    //60 sec counters
    private int score60SecCnt = 0;
    /**
     * Best 60-second score, loaded in onStart and saved in onStop.
     */
    private int bestScore60SecCnt = 0;

    /**
     * Red/black phase for wrongClickAnim, flipped once per flash step.
     */
    private boolean colorBit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //initialise random generator
        random = new Random(System.currentTimeMillis());

        setContentView(R.layout.game_60sec_activity);

        // Find and init adView
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        layoutTable = (TableLayout)findViewById(R.id.layoutTable);

        tvDef = (TextView)findViewById(R.id.tvDef);
        tvSum = (TextView)findViewById(R.id.tvSum);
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

        //init def textview onClick
        tvDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the target also starts the countdown if it was not running.
                runTimer = true;
                // Skipping the current grid costs one second: with 5 left it shows 00:04 and deals
                // a new grid, and with 1 left it reaches 0 and ends the game.
                timerCnt--;
                if (timerCnt <= 0){
                    tvSum.setText("00:00");
                    gameOverFunc();
                }else {
                    if (timerCnt < 60){
                        if (timerCnt > 9) {
                            tvSum.setText("00:" + timerCnt);
                        } else {
                            tvSum.setText("00:0" + timerCnt);
                        }
                    }
                    newTableGen();
                }
            }
        });

        tvCells[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(0);
            }
        });

        tvCells[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(1);
            }
        });

        tvCells[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(2);
            }
        });

        tvCells[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(3);
            }
        });

        tvCells[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(4);
            }
        });

        tvCells[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(5);
            }
        });

        tvCells[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(6);
            }
        });

        tvCells[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(7);
            }
        });

        tvCells[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(8);
            }
        });

        tvCells[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(9);
            }
        });

        tvCells[10].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(10);
            }
        });

        tvCells[11].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(11);
            }
        });

        tvCells[12].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(12);
            }
        });

        tvCells[13].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(13);
            }
        });

        tvCells[14].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(14);
            }
        });

        tvCells[15].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkColor(15);
            }
        });

        // Needs all views found above, since it writes the labels and deals the first grid.
        startGameInit();
    }

    /**
     * Puts the round back to its start (60 seconds, score 0, countdown paused), then schedules the
     * timer and deals the first grid.
     */
    public void startGameInit(){
        timerCnt = 60;
        score60SecCnt = 0;
        startCellColor = 0xFF000000;
        tvLevel.setText("Score: " + score60SecCnt);
        tvSum.setText("01:00");
        // The timer is scheduled below, but its ticks do nothing until the player's first tap sets
        // runTimer.
        runTimer = false;

        //Initialise 60 sec timer
        timerCountDown = new Timer();
        // Fires every 1000 ms starting at once; each tick is posted to the UI thread because the
        // click handlers there change the same views and counters.
        timerCountDown.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (runTimer) {
                            if (timerCnt <= 0){
                                tvSum.setText("00:00");
                                gameOverFunc();
                            }else {
                                // The first counting tick shows nothing and only lowers 60 to 59,
                                // leaving 01:00 on screen; the next shows 00:59. Single digits get
                                // a leading zero, so 7 shows as 00:07.
                                if (timerCnt < 60){
                                    if (timerCnt > 9) {
                                        tvSum.setText("00:" + timerCnt);
                                    } else {
                                        tvSum.setText("00:0" + timerCnt);
                                    }
                                }
                                // The text is set before the decrement, so it shows the count at
                                // the start of this tick.
                                timerCnt--;
                            }
                        }
                    }
                });
            }
        }, 0, 1000);

        newTableGen();
    }

    /**
     * startColorGen must run first because cellsColorFill reads startCellColor.
     */
    public void newTableGen(){
        startColorGen();
        cellsColorFill();
    }

    /**
     * Picks a fully saturated start colour: one channel at 255, one at a random 0..255 and the
     * third at 0, which puts it on the hue ring that genCellsColor walks.
     */
    private void startColorGen(){
        int rndColorValue = random.nextInt(3);

        // Branch 0 fixes red at 255, branch 1 green and branch 2 blue; the coin flip picks which
        // of the other two channels gets the random value.
        if (rndColorValue == 0){
            if (random.nextInt(2) == 0) {
                startCellColor = 0xFFFF0000;
                startCellColor += random.nextInt(256) << 8;
            }else {
                startCellColor = 0xFFFF00FF;
                // Subtracting 0xFF - n from 0xFFFF00FF leaves 0xFFFF0000 + n, so blue becomes n;
                // with n = 0x40 the result is 0xFFFF0040.
                startCellColor -= 0xFF - random.nextInt(256);
            }
        }else if (rndColorValue == 1){
            if (random.nextInt(2) == 0) {
                startCellColor = 0xFF00FF00;
                startCellColor += random.nextInt(256) << 16;
            }else {
                startCellColor = 0xFF00FFFF;
                // Same arithmetic as above: green stays 255 and blue becomes the random value.
                startCellColor -= 0xFF - random.nextInt(256);
            }
        }else if (rndColorValue == 2){
            if (random.nextInt(2) == 0) {
                startCellColor = 0xFF0000FF;
                // Blue stays 255 and red becomes the random value.
                startCellColor += random.nextInt(256) << 16;
            }else {
                startCellColor = 0xFF00FFFF;
                // 0xFF00FFFF - (0xFF00 - (n << 8)) equals 0xFF0000FF + (n << 8), so blue is 255
                // and green is n.
                startCellColor -= 0xFF00 - (random.nextInt(256) << 8);
            }
        }
    }

    /**
     * The step size depends on score60SecCnt, so the score has to be updated before a new grid is
     * built, as checkColor does.
     */
    public void cellsColorFill(){
        cellsColor[0] = startCellColor;
        for (int i=1; i<16; i++){
            cellsColor[i] = genCellsColor(cellsColor[i-1]);
        }
        // tvStatusFill shows cellsColor in order and tableFill shuffles it, so both must come
        // after the loop has filled every entry.
        tvStatusFill();
        tableFill();
    }

    /**
     * indexValue covers every palette index, so the target colour picked from the palette is
     * always shown somewhere on the grid.
     */
    public void tableFill(){
        indexValue = randIndexGen();
        defCellColor = cellsColor[random.nextInt(16)];
        tvDef.setBackgroundColor(defCellColor);
        for (int i=0; i<16; i++){
            // Grid position i shows palette entry indexValue[i]; checkColor maps a tapped position
            // back the same way.
            tvCells[i].setBackgroundColor(cellsColor[indexValue[i]]);
        }
    }

    /**
     * Builds a random permutation of 0..15 by rejection: a draw that repeats an earlier value is
     * thrown away and the same position is drawn again.
     */
    private int[] randIndexGen(){
        int[] indexValue = new int[16];
        indexValue[0] = random.nextInt(16);

        for (int i=1; i<16; i++) {
            indexValue[i] = random.nextInt(16);
            for (int j=0; j<i; j++) {
                if (indexValue[j] == indexValue[i]){
                    // Undoes the loop's i++ so the same position is drawn again: if indexValue
                    // starts [3, 9] and 3 is drawn for position 2, i drops to 1 and the loop
                    // returns to 2. The last position may take many draws, since only one of
                    // sixteen values fits.
                    i--;
                    break;
                }
            }
        }
        return indexValue;
    }

    /**
     * Steps from one palette colour to the next around the red-green-blue hue ring, moving 97
     * minus the score per step, so the colours get closer as the score rises. At score 0 the step
     * is 97; at score 90 it is 7; from score 96 on it stays 1.
     */
    private int genCellsColor(int cellColor){
        // Shifting left and then unsigned-right by 24 isolates one byte: <<8 keeps bits 16..23
        // (red), <<16 keeps bits 8..15 (green) and <<24 keeps bits 0..7 (blue).
        int redValue = cellColor << 8;
        redValue = redValue >>> 24;
        int greenValue = cellColor << 16;
        greenValue = greenValue >>> 24;
        int blueValue = cellColor << 24;
        blueValue = blueValue >>> 24;

        // Kept at 1 or more, so the step always moves forward round the ring.
        int resValue = Math.max(1, 97 - score60SecCnt);

        // The three branches are the three sides of the ring, chosen by which channel is 0: blue 0
        // (red to green), red 0 (green to blue), green 0 (blue to red). From pure red with a step
        // of 97, green goes to 97, then 194; next 194 + 97 - 255 = 36 spills over, so red becomes
        // 219 and green 255; red then drops to 122 and 25; next 97 - 25 = 72 moves to blue and red
        // becomes 0.
        if (redValue > 0 && greenValue < 256 && blueValue == 0){
            if (redValue == 255 && greenValue + resValue < 256){
                greenValue += resValue;
            }else if (redValue == 255 && greenValue + resValue >= 255) {
                redValue -= greenValue + resValue - 255;
                greenValue = 255;
            }else if (redValue - resValue > 0 && greenValue == 255){
                redValue -= resValue;
            }else if (redValue - resValue <= 0 && greenValue == 255){
                blueValue += resValue - redValue;
                redValue = 0;
            }
        }else if (redValue == 0 && greenValue > 0 && blueValue < 256){
            if (greenValue == 255 && blueValue + resValue < 256){
                blueValue += resValue;
            }else if (greenValue == 255 && blueValue + resValue >= 255) {
                greenValue -= blueValue + resValue - 255;
                blueValue = 255;
            }else if (greenValue - resValue > 0 && blueValue == 255){
                greenValue -= resValue;
            }else if (greenValue - resValue <= 0 && blueValue == 255){
                redValue += resValue - greenValue;
                greenValue = 0;
            }
        }else if (redValue < 256 && greenValue == 0 && blueValue > 0){
            if (blueValue == 255 && redValue + resValue < 256){
                redValue += resValue;
            }else if (blueValue == 255 && redValue + resValue >= 255) {
                blueValue -= redValue + resValue - 255;
                redValue = 255;
            }else if (blueValue - resValue > 0 && redValue == 255){
                blueValue -= resValue;
            }else if (blueValue - resValue <= 0 && redValue == 255){
                greenValue += resValue - blueValue;
                blueValue = 0;
            }
        }

        // Repacks the channels as opaque ARGB by setting alpha 0xFF and adding each channel at its
        // byte position.
        int genColorValue = 0xFF000000;
        genColorValue += redValue << 16;
        genColorValue += greenValue << 8;
        genColorValue += blueValue;

        return genColorValue;
    }

    /**
     * Shows the palette in ring order, the gradient that the grid was shuffled from.
     */
    private void tvStatusFill(){
        for (int i=0; i<16; i++){
            tvStatusCells[i].setBackgroundColor(cellsColor[i]);
        }
    }

    /**
     * cellIndex is a grid position; it is mapped through indexValue to the colour shown there and
     * compared by value with the target. Any tap also starts the countdown if it is paused.
     */
    private void checkColor(int cellIndex){
        runTimer = true;
        if (cellsColor[indexValue[cellIndex]] == defCellColor) {
            score60SecCnt++;
            clickCnt++;
            newTableGen();
            tvLevel.setText("Score: " + score60SecCnt);
        }else {
            new wrongClickAnim().start();
            // A wrong tap costs two seconds: with 1 left the count goes to -1 and the game ends at
            // once, showing 00:00.
            timerCnt-=2;
            if (timerCnt <= 0){
                tvSum.setText("00:00");
                gameOverFunc();
            }else if (timerCnt > 0){
                if (timerCnt > 9) {
                    tvSum.setText("00:" + timerCnt);
                } else {
                    tvSum.setText("00:0" + timerCnt);
                }
            }
        }
    }

    /**
     * Stops the countdown, passes this score and the best score to GameOverActivity, and closes
     * this screen.
     */
    private void gameOverFunc(){
        runTimer = false;
        timerCountDown.cancel();
        // The test is strictly greater, so matching the best is not a record; with the default
        // best of 1 from onStart, a first game needs at least 2.
        if (bestScore60SecCnt < score60SecCnt){
            newRecordBit = true;
        }

        Intent intent = new Intent();
        intent.putExtra("GAME_TYPE", 1);
        intent.putExtra("NOW_SCORE", score60SecCnt);
        // This is put in the Intent before the best is raised below, so the result screen shows
        // the previous best next to the new score.
        intent.putExtra("BEST_SCORE", bestScore60SecCnt);
        intent.putExtra("NEW_RECORD_BIT", newRecordBit);
        intent.setClass(this, GameOverActivity.class);
        startActivity(intent);

        // The new best is kept in the field so that onStop, which runs after finish, writes it to
        // SharedPreferences.
        if (newRecordBit){
            bestScore60SecCnt = score60SecCnt;
        }

        finish();
    }

    //Load and save data methods
    @Override
    protected void onStart() {
        super.onStart();
        //Initialise database access
        SharedPreferences recordpref = getSharedPreferences("DB_INIT", MODE_PRIVATE);
        // Reloaded on every start, with 1 as the default when nothing has been saved yet.
        bestScore60SecCnt = recordpref.getInt("BEST_SCORE", 1);      //60 sec game loaded best score
    }
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences recordpref = getSharedPreferences("DB_INIT", MODE_PRIVATE);
        SharedPreferences.Editor recordedit = recordpref.edit();
        recordedit.putInt("BEST_SCORE", bestScore60SecCnt);

        // commit writes synchronously, so the value is stored before onStop returns.
        recordedit.commit();
    }
    //Stop 60sec timer in onPause, and onDestroy
    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses the counting; in this class only a tap sets runTimer again, so the countdown
        // resumes at the player's next tap.
        runTimer = false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        runTimer = false;
        // Cancels the Timer so no more ticks are posted once the activity is gone.
        timerCountDown.cancel();
    }

    /**
     * Flashes the table background red and black from a worker thread, sleeping 50 ms between
     * steps and posting each colour change to the UI thread.
     */
    private class wrongClickAnim extends Thread {
        @Override
        public void run() {
            // Six toggles is an even number, so colorBit ends where it started; starting from
            // true, the colours go red, black, red, black, red, black.
            for (int i = 0; i < 6; i++) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (colorBit) {
                            layoutTable.setBackgroundColor(Color.RED);
                        } else {
                            layoutTable.setBackgroundColor(Color.BLACK);
                        }
                        colorBit = !colorBit;
                    }
                });
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
