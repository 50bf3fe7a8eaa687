/*
 * Holds the program list for one channel id and a cursor, currentProgram, that starts at 0 and
 * moves one step at a time.
 */
package cordova.plugin.tboxPlayer;

import java.util.List;

class Epg {
    public int channelId;
    public List<Program> programs;
    public int currentProgram;

    public Epg(int ch_id, List<Program> _programs) {
        this.channelId = ch_id;
        this.programs = _programs;
        this.currentProgram = 0;
    }

    public void setCurrentProgram(int index) {
        this.currentProgram = index;
    }

    public void nextProgram() {
        // Stops at the last index instead of wrapping; on an empty list the cursor stays 0.
        if (this.currentProgram < this.programs.size()-1)
            this.currentProgram++;
    }

    public void prevProgram() {
        // Stops at 0, so the cursor never goes negative.
        if (this.currentProgram > 0)
            this.currentProgram--;
    }
}
