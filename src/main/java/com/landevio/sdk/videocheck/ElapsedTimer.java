/*
 * Tracks elapsed wall-clock time as hours, minutes, seconds and tenths, advanced only when
 * getTimeParts is called. Each call measures the milliseconds since the previous call and carries
 * them into the fields. resetStart makes the next call measure from itself, so a gap between
 * stopping and restarting is not counted; reset also sets every field back to zero.
 */
package com.landevio.sdk.videocheck;

public class ElapsedTimer {
    private int hours;
    private int minutes;
    private int seconds;
    private int tenths;
    private int pendingMillis;

    /**
     * -1 means no reference time has been taken yet.
     */
    private long currentMillis = -1;
    private long previousMillis = -1;
    private long elapsedMillis;

    public ElapsedTimer() {
        this.setHours(0);
        this.setMinutes(0);
        this.setSeconds(0);
        this.setTenths(0);
        elapsedMillis = 0;
    }

    /**
     * On the first call after a reset both timestamps become now, so that call adds 0 ms.
     */
    private void tick() {
        if (currentMillis == -1) {
            currentMillis = System.currentTimeMillis();
        }
        previousMillis = currentMillis;
        currentMillis = System.currentTimeMillis();
    }

    private void accumulate() {
        // Each 100 pending milliseconds carry into tenths. For example, 250 ms becomes 2 tenths
        // with 50 left over.
        pendingMillis += currentMillis - previousMillis;
        // Carries cascade upward, for example 9 tenths plus 3 more become 1 second and 2 tenths.
        // Higher units are carried only when at least 100 ms are pending.
        if (pendingMillis >= 100) {
            tenths += pendingMillis / 100;
            pendingMillis = pendingMillis % 100;
            if (tenths >= 10) {
                seconds += tenths / 10;
                tenths = tenths % 10;
                if (seconds >= 60) {
                    minutes += seconds / 60;
                    seconds = seconds % 60;
                    if (minutes >= 60) {
                        hours += minutes / 60;
                        minutes = minutes % 60;
                    }
                }
            }
        }
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setTime(int h, int m, int s, int ts) {
        this.setHours(h);
        this.setMinutes(m);
        this.setSeconds(s);
        this.setTenths(ts);
    }

    /**
     * This is the only method that advances the time. getSeconds and getTenths afterwards read the
     * values this call left, without measuring again.
     */
    public int[] getTimeParts() {
        tick();
        accumulate();
        return new int[] { hours, minutes, seconds, tenths };
    }

    public void resetStart() {
        currentMillis = -1;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void reset() {
        resetStart();
        setTime(0, 0, 0, 0);
        elapsedMillis = 0;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setTenths(int tenths) {
        this.tenths = tenths;
    }

    public int getTenths() {
        return tenths;
    }

    @Override
    public String toString() {
        // For example, 0 h, 1 min, 5 s and 3 tenths format as "00:01:05.3".
        return String.format("%02d:%02d:%02d.%d", hours, minutes, seconds, tenths);
    }
}
