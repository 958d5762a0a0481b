/*
 * Runs the main menu, where three text buttons open the mode-selection screen, open the help
 * screen or close the activity, while sixteen cell views behind them keep changing color. A
 * background thread wakes about once a second and posts randColorGen to the UI thread.
 * randColorGen takes a random start color from defCellColorGen, builds a run of colors from it
 * with genCellColor, and scatters that run over the cells using a permutation from randIndexGen.
 * The thread and onDestroy share only the volatile menuRunning flag, and every other field is read
 * and written on the UI thread.
 */
package hu.drarovex.colorfulgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MainMenuActivity extends Activity {

    private TextView tvStart;
    private TextView tvHelp;
    private TextView tvExit;
    /**
     * Indexed by screen position and filled in onCreate before the color thread starts, so the
     * first tick finds every view.
     */
    private TextView[] tvCells = new TextView[16];
    /**
     * Indexed by position in the color run, not by screen cell: 0 is the start color, 1..levelCnt
     * are successive steps and the rest hold a fixed filler color.
     */
    private int[] cellsColor = new int[16];
    /**
     * Number of steps after the start color, drawn again on each tick in the range 0..15.
     */
    private int levelCnt = 1;
    /**
     * Stays 1 in this class, which makes genCellColor use its largest step, 96.
     */
    private int topLevelCnt = 1;
    private int defCellColor = 0xFF000000;
    /**
     * A permutation of 0..15 that maps each screen cell to a position in cellsColor.
     */
    private int[] indexValue = new int[16];
    private Random r;
    /**
     * Volatile so the loop in menuBackGen sees the write that onDestroy makes on the UI thread.
     */
    private volatile boolean menuRunning = true;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        
        super.onCreate( savedInstanceState );
        setContentView( R.layout.main_menu_activity );
        
        r = new Random( System.currentTimeMillis() );
        
        AdView mAdView = (AdView) findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd( adRequest );

        // find views
        tvStart = (TextView)findViewById(R.id.tvStart);
        tvHelp = (TextView)findViewById(R.id.tvHelp);
        tvExit = (TextView)findViewById(R.id.tvExit);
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
        
        // Started after all cell views are found; the loop ends once onDestroy clears menuRunning.
        new menuBackGen().start();

        // add listener to views
        tvStart.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                Intent i = new Intent();
                i.setClass( MainMenuActivity.this, SwitchGameActivity.class );
                startActivity( i );
            }
        });

        tvHelp.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                Intent i = new Intent();
                i.setClass( MainMenuActivity.this, HelpActivity.class );
                startActivity( i );
            }
        });

        tvExit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                MainMenuActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop sees this on its next check, which can be up to about a second later because of
        // the sleep.
        menuRunning = false;
    }
    
    static int genCellColor( int cellColor, int topLevelCnt ) {

        // The left shift drops the higher bytes and the unsigned right shift keeps one byte, so
        // 0xFFFF6000 gives red 255, green 96 and blue 0.
        int redValue = ( cellColor << 8 ) >>> 24;
        int greenValue = ( cellColor << 16 ) >>> 24;
        int blueValue = ( cellColor << 24 ) >>> 24;
        // Step size shrinks as topLevelCnt grows, down to 1; with topLevelCnt 1 each step is 96.
        int resValue = Math.max( 1, 97 - topLevelCnt );
        
        // Colors move around a ring where one channel is 255 and another is 0: red, yellow, green,
        // cyan, blue, magenta and back to red. Each group handles one leg of the ring, and any
        // overshoot past 255 or below 0 carries into the next leg.
        if( (redValue > 0) && (greenValue < 256) && (blueValue == 0) ) {

            // With step 96 starting from 0xFFFF0000, green goes 0, 96, 192. The next step would
            // reach 288, so the branch below sets green to 255 and takes the 33 excess from red,
            // leaving red at 222. A sum of exactly 255 is handled here, so the next branch only
            // sees sums above 255.
            if( (redValue == 255) && (greenValue + resValue < 256) ) { // vörös es zold novekvo (sariga)
                
                greenValue = greenValue + resValue;
            } else
            if( (redValue == 255) && (greenValue + resValue >= 255) ) { // vörös es zold vonodo (zold)
                
                redValue = redValue - ((greenValue + resValue) - 255);
                greenValue = 255;
            } else
            if( (redValue - resValue > 0) && (greenValue == 255) ) { // vörös csokken es zold none (zold)
                
                // Continuing the example, red goes 222, 126, 30. Then 30 - 96 is not positive, so
                // the branch below sets red to 0 and moves the remaining 66 into blue.
                redValue = redValue - resValue;
            } else
            if( (redValue - resValue <= 0) && (greenValue == 255) ) { // vörös es zold és kek none (kek)
                
                blueValue = blueValue + (resValue - redValue);
                redValue = 0;
            }
        } else
        if( (redValue == 0) && (greenValue > 0) && (blueValue < 256) ) {

            if( (greenValue == 255) && (blueValue + resValue < 256) ) { // zold es kek novekvo (cian)
                
                blueValue = blueValue + resValue;
            } else
            if( (greenValue == 255) && (blueValue + resValue >= 255) ) { // zold es kek vonodo (kek)

                greenValue = greenValue - ((blueValue + resValue) - 255);
                blueValue = 255;
            } else
            if( (greenValue - resValue > 0) && (blueValue == 255) ) { // zold es kek vonodo (kek)
                
                greenValue = greenValue - resValue;
            } else
            if( (greenValue - resValue <= 0) && (blueValue == 255) ) { // none zold es kek vonodo (vörös)
                
                redValue = redValue + (resValue - greenValue);
                greenValue = 0;
            }
        } else
        if( (redValue < 256) && (greenValue == 0) && (blueValue > 0) ) {

            if( (blueValue == 255) && (redValue + resValue < 256) ) { // vörös es kek novekvo (lila)
                
                redValue = redValue + resValue;
            } else
            if( (blueValue == 255) && (redValue + resValue >= 255) ) { // vörös es kek vonodo (kek)

                blueValue = blueValue - ((redValue + resValue) - 255);
                redValue = 255;
            } else
            if( (blueValue - resValue > 0) && (redValue == 255) ) { // kek csökken vörös none (vörös)
                
                blueValue = blueValue - resValue;
            }else
            if( (blueValue - resValue <= 0) && (redValue == 255) ) { // kek es vörös none (zold)
                
                greenValue = greenValue + (resValue - blueValue);
                blueValue = 0;
            }
        }
        
        // Rebuilds the color with opaque alpha. A color that matches no group, such as pure black,
        // comes back unchanged.
        return ( 0xFF000000 + (redValue << 16) + (greenValue << 8) + blueValue );
    }
    
    static int defCellColorGen( Random r ) {
        
        int defCellColor = 0xFF000000;
        // Picks which channel is fixed at 255, then which of the other two gets a random level
        // from 0 to 255. The third channel stays 0, so every result lies on the ring that
        // genCellColor walks.
        int randIndex = r.nextInt( 3 );

        if( randIndex == 0 ) {

            if( r.nextInt( 2 ) == 0 ) {

                defCellColor = 0xFFFF0000 | (r.nextInt( 256 ) << 8);
            } else {

                defCellColor = 0xFFFF0000 | r.nextInt( 256 );
            }
        } else if( randIndex == 1 ) {

            if( r.nextInt( 2 ) == 0 ) {

                defCellColor = 0xFF00FF00 | (r.nextInt( 256 ) << 16);
            } else {

                defCellColor = 0xFF00FF00 | (r.nextInt( 256 ) <<  0);
            }
        } else if( randIndex == 2 ) {

            if( r.nextInt( 2 ) == 0 ) {

                defCellColor = 0xFF0000FF | (r.nextInt( 256 ) << 16);
            } else {

                defCellColor = 0xFF0000FF | (r.nextInt( 256 ) << 8);
            }
        }

        return defCellColor;
    }
    
    static int[] randIndexGen( Random r ) {

        // Uses rejection sampling: each draw is compared with all earlier entries, and a repeat
        // moves i back so the same slot is drawn again. The result holds each value from 0 to 15
        // exactly once, in random order.
        int tmpArr[] = new int[16];
        tmpArr[0] = r.nextInt( 16 );
        for( int i = 1; i < 16; i++ ) {
            
            tmpArr[i] = r.nextInt( 16 );
            for( int j = 0; j < i; j++ ) {
                
                if( tmpArr[j] == tmpArr[i] ) {
                    
                    i--;
                    break;
                }
            }
        }

        return tmpArr;
    }
    
    private void randColorGen() {
        
        defCellColor = defCellColorGen( r );
        indexValue = randIndexGen( r );
        levelCnt = r.nextInt( 16 );

        cellsColor[0] = defCellColor;
        for ( int i = 1; i < 16; i++ ) {
            
            // Each cell from 1 to levelCnt is one step past the previous one. For example,
            // levelCnt 3 fills cells 1 to 3 with steps and gives cells 4 to 15 the filler color.
            if( i < levelCnt + 1 ) {

                cellsColor[i] = genCellColor( cellsColor[i-1], topLevelCnt );
            } else {

                cellsColor[i] = 0xFF412212;
            }
        } 
            // Screen cell i shows color-run position indexValue[i], so the run is scattered across
            // the grid instead of appearing in order.
            for( int i = 0; i < 16; i++ ) {
            
            tvCells[i].setBackgroundColor( cellsColor[indexValue[i]] );
        }
    }
    
    private class menuBackGen extends Thread {

        @Override
        public void run() {

            while( menuRunning ) {

                // Views may only be changed on the UI thread, so each tick posts randColorGen
                // there instead of running it on this thread.
                runOnUiThread( new Runnable() {

                    @Override
                    public void run() {
        
                        randColorGen();
                    }
                });

                try {
                    
                    // Sets the pace at about one recolor per second. An interrupt is printed and
                    // the loop keeps going for as long as menuRunning is true.
                    sleep( 1000 );
                } catch( InterruptedException e ) {
                    
                    e.printStackTrace();
                }
            }
        }
    }
}
