package cn.aldevia.homerun.model;

/**
 * A cell of the camera history grid. It carries no data yet.
 */
public class VideoItem {
}
