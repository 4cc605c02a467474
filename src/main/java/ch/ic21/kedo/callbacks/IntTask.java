/*
 * Runnable that stores an int, set beforehand through setValue (0 if never set), and hands it to
 * execute each time run is called.
 */
package ch.ic21.kedo.callbacks;

public abstract class IntTask implements Runnable  {
    private int value = 0;

    @Override
    public final void run() {
        execute(value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public abstract void execute(int value);
}
