/*
 * Hands back the reply frame itself, for tasks whose result is the whole Cmd.
 */
package cn.aldevia.homerun.protocol;

public class DefaultResponseParser implements ResponseParser<Cmd> {

    @Override
    public Cmd parse(Cmd cmd) {
        return cmd;
    }
}
