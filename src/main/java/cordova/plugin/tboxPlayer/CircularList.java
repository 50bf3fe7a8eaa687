package cordova.plugin.tboxPlayer;

import java.util.ArrayList;

/**
 * A list whose indexes wrap around its size, so one past the last element is the first.
 */
class CircularList<E> extends ArrayList<E> {

    @Override
    public E get(int index) {
        // get(-1) gives the last element; on an empty list floorMod throws ArithmeticException.
        return super.get(Math.floorMod(index, size()));
    }
}
