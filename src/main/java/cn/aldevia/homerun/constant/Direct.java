/*
 * The four directions a camera can be panned.
 */
package cn.aldevia.homerun.constant;

/**
 * Direction of a camera pan. CmdManager.controlCameraDirection turns it into the command byte.
 */
public enum Direct {
    LEFT,
    UP,
    RIGHT,
    DOWN
}
