package app.base;

/**
 * Reply envelope of the game server: code 0 is success, else message says why.
 */
public class Model<T> {
    public long code;
    public String message;
    public T data;
}
