/*
 * Holds a numbered, named entry with subitem and click flags, copied straight from the
 * constructor's four arguments.
 */
package cordova.plugin.tboxPlayer;

class Configuration {
    public int number;
    public String name;
    public boolean subitem, click;

    Configuration(int _number, String _name, boolean _subitem, boolean _click) {
        this.number = _number;
        this.name = _name;
        this.subitem = _subitem;
        this.click = _click;
    }
}
