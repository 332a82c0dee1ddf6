/*
 * Measures elapsed seconds into a ring of two lap slots. start stamps the time; lap adds the
 * elapsed time to the current slot, moves to the other slot, clears it and stops. getTime shows
 * the live slot plus running time, or else the last slot finished.
 */
package unnamed;

public strictfp class Stopwatch {
    protected long startTime;
    protected double[] laps;
    protected int lapIndex;

    public Stopwatch(){
        startTime = -1;
        lapIndex = 0;
        laps = null;
        laps = new double[2];
    }

    public void start(){
        startTime = System.nanoTime();
    }

    public void lap(){
        laps[lapIndex] += (double)(System.nanoTime()-startTime)/1000000000;
        lapIndex++;
        lapIndex %= laps.length;
        laps[lapIndex] = 0;
        startTime = -1;
    }

    public void reset(){
        startTime = -1;
        lapIndex = 0;
        laps = new double[laps.length];
    }

    public boolean isRunning(){
        return startTime != -1;
    }

    public double getTime(){
        return isRunning()?laps[lapIndex] + ((double)(System.nanoTime()-startTime)/1000000000):laps[lapIndex-1<0?laps.length-1:lapIndex-1];
    }
}
