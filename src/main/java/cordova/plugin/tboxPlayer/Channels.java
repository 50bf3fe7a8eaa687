/*
 * Keeps a named list of Channel objects and a public index, currentChannel, that nextChannel and
 * previousChannel step through, wrapping at both ends; lookups go by position.
 */
package cordova.plugin.tboxPlayer;

class Channels {
    private String name;
    CircularList<Channel> channels = new CircularList<>();
    public int currentChannel;

    Channels(String _name) {
        this.name = _name;
    }

    public void addChannel(Channel channel) {
        this.channels.add(channel);
    }

    public void removeChannel(Channel channel) {
        this.channels.remove(channel);
    }

    public Channel getChannel(int index) {
        return this.channels.get(index);
    }

    /**
     * Stored without a bounds check; getCurrentChannel later uses it as given.
     */
    public void setCurrentChannel(int currentChannel) {
        this.currentChannel = currentChannel;
    }

    public Channel getCurrentChannel() {
        return getChannel(this.currentChannel);
    }

    /**
     * From the last index this wraps to index 0.
     */
    public Channel nextChannel() {
        // Example with three channels: index 2 becomes 3, which exceeds 2, so it resets to 0.
        ++this.currentChannel;
        if((this.currentChannel) > (this.channels.size() - 1))
        {
            this.currentChannel = 0;
        }
        return getChannel(this.currentChannel);
    }

    public Channel previousChannel() {
        --this.currentChannel;
        // Example with three channels: index 0 becomes -1, so it moves to 2; on an empty list it
        // stays -1.
        if(this.currentChannel < 0){
            this.currentChannel = this.channels.size() - 1;
        }
        return getChannel(this.currentChannel);
    }

    public int getLastChannel() {
        return this.channels.size() - 1;
    }

    public CircularList<Channel> getChannels() {
        return this.channels;
    }
}
