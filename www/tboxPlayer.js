var exec = require('cordova/exec');

/**
 * Plays the channels in data (a JSON string) full screen; success gets the channel index being
 * watched on exit, error gets the message.
 */
exports.play = function (data, success, error) {
    exec(success, error, 'TboxPlayer', 'play', [data]);
};
