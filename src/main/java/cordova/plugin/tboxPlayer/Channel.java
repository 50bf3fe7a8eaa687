/*
 * Plain data holder for one channel: id, display number, name, stream and guide strings, poster,
 * an aonly flag and a rating, plus an Epg attached later.
 */
package cordova.plugin.tboxPlayer;

class Channel {
    public int id;
    public String name;
    public int number;
    public String hls;
    public String guide;
    public String poster;
    public boolean aonly;
    public int rating;

    public Epg epg;


    public Channel(int _id, int _number, String _name, String _hls, String _guide, String _poster, boolean _aonly, int _rating) {
        this.id = _id;
        this.name = _name;
        this.number = _number;
        this.hls = _hls;
        this.guide = _guide;
        this.poster = _poster;
        this.aonly = _aonly;
        this.rating = _rating;
    }

    /**
     * Replaces any Epg attached before, so a channel keeps at most one.
     */
    public void addEpg(Epg epg) {
        this.epg = epg;
    }
}
