/*
 * Converts a task's reply frame into its result type T.
 */
package cn.aldevia.homerun.protocol;

public interface ResponseParser<T> {
    T parse(Cmd cmd);
}
