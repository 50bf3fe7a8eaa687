/*
 * Holds one program entry, parsing its start and stop strings in "yyyy-MM-dd HH:mm:ss" form as UTC
 * into Dates.
 */
package cordova.plugin.tboxPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class Program {
    public Date start;
    public Date stop;
    public String title;

    public Program(String _start, String _stop, String _title){
        String format = "yyyy-MM-dd HH:mm:ss";

        this.start = getDateFromString(_start, format);
        this.stop = getDateFromString(_stop, format);
        this.title = _title;
    }

    /**
     * Builds a formatter set to UTC on each call; a string that fails to parse is logged and
     * yields null.
     */
    private Date getDateFromString(String date, String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date d;

        try{
            d = formatter.parse(date);
        } catch (Exception e){
            e.printStackTrace();
            d = null;
        }

        return d;
    }
}
