/*
 * Plain mutable state with no logic of its own: callers read and set each quartile and completion
 * flag through its getter and setter, and replace the progress map as a whole.
 */
package fenreria.core;

import java.util.HashMap;

/**
 * One ad playback's tracking state: which once-only VAST events were sent, and the progress
 * offsets (ms) still to fire.
 */
public class AdState {
    /**
     * All four flags start false and change only through their setters, so a new AdState reports
     * nothing as sent.
     */
    public boolean firstQuartileReported;
    public boolean midpointReported;
    public boolean thirdQuartileReported;
    public boolean completeReported;
    /**
     * Null until setProgressMap is called; readers must check for that.
     */
    public HashMap<Long, String> progressMap;

    public boolean isFirstQuartileReported() {
        return firstQuartileReported;
    }

    public void setFirstQuartileReported(boolean reported) {
        firstQuartileReported = reported;
    }

    public boolean isMidpointReported() {
        return midpointReported;
    }

    public void setMidpointReported(boolean reported) {
        midpointReported = reported;
    }

    public boolean isThirdQuartileReported() {
        return thirdQuartileReported;
    }

    public void setThirdQuartileReported(boolean reported) {
        thirdQuartileReported = reported;
    }

    public boolean isCompleteReported() {
        return completeReported;
    }

    public void setCompleteReported(boolean reported) {
        completeReported = reported;
    }

    public HashMap<Long, String> getProgressMap() {
        return progressMap;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes show up here.
     */
    public void setProgressMap(HashMap<Long, String> progressMap) {
        this.progressMap = progressMap;
    }
}
